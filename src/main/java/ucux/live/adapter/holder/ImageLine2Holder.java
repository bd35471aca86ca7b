/*
 * Row holder for an image, a title, a description and an optional arrow, built either on an
 * existing view or by inflating holder_image_line_2; bindValue copies an IImageLine2Holder's
 * cover, texts and arrow flag into the views. Unlike CourseViewHolder, it neither sets the view
 * tag nor stores the data tag.
 */
package ucux.live.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ucux.live.R;
import ucux.live.adapter.holder.impl.IImageLine2Holder;

public class ImageLine2Holder extends BaseViewHolder {

    @BindView(R.id.image_line_2_cover)
    public ImageView ivCover;
    @BindView(R.id.image_line_2_title)
    public TextView tvTitle;
    @BindView(R.id.image_line_2_desc)
    public TextView tvDesc;
    @BindView(R.id.image_line_2_arrow)
    public ImageView ivArrow;

    public View mView;

    /**
     * Wraps a view the caller has already inflated, which must contain all four ids.
     */
    public ImageLine2Holder(View itemView) {
        ButterKnife.bind(this, itemView);
        mView = itemView;
    }

    public ImageLine2Holder(Context context) {
        this.mView = LayoutInflater.from(context).inflate(R.layout.holder_image_line_2, null);
        ButterKnife.bind(this, mView);
    }

    public void bindValue(IImageLine2Holder data) {
        loadImage(ivCover, data.getImageLine2HolderCoverUrl(), data.getDefaultImageResourseId());
        tvTitle.setText(data.getImageLine2HolderTitle());
        tvDesc.setText(data.getImageLine2HolderDesc());

        if (data.isShowImageLine2Arrow()) {
            // GONE rather than INVISIBLE, so a hidden arrow gives up its space.
            ivArrow.setVisibility(View.VISIBLE);
        } else
            ivArrow.setVisibility(View.GONE);
    }

}
