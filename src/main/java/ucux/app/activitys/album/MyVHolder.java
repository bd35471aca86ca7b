/*
 * Grid cell holder for an album. It binds the cover, title, album description and a summary line
 * made of the item count plus the last update date. It also resizes the cover when the base class
 * supplies cell dimensions.
 */
package ucux.app.activitys.album;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.util.Util_dateKt;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IAlbum;

class MyVHolder extends AlbumGridViewHolder{
    public ImageView ivCover;
    public TextView tvTitle;
    public TextView tvDesc, tvAlbumDesc;

    public MyVHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        ivCover = (ImageView) mView.findViewById(R.id.iv_cover);
        tvTitle = (TextView) mView.findViewById(R.id.tv_name);
        tvDesc = (TextView) mView.findViewById(R.id.tv_desc);
        tvAlbumDesc = (TextView) mView.findViewById(R.id.tv_album_desc);
    }

    /**
     * Assumes the cover's parent is a FrameLayout; any other parent makes this cast throw.
     */
    @Override
    protected void initCoverParams(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        ivCover.setLayoutParams(lp);
    }

    public void bindValue(IAlbum data) {
        ImageLoader.load(data.getAlbumCoverUrl(), ivCover, R.drawable.ph_img_loading);
        tvTitle.setText(data.getAlbumTitle());
        tvAlbumDesc.setText(data.getAlbumDesc());

        StringBuilder sb = new StringBuilder();
        // 相册类型 2 为视频相册
        if (data.getAlbumType() == 2) {
            sb.append(data.getAlbumCount()).append("个视频");
        } else {
            sb.append(data.getAlbumCount()).append("张");
        }
        String date = Util_dateKt.format(data.getAlbumDate(), "yyyy-MM-dd");
        if (!TextUtils.isEmpty(date)) {
            sb.append("  最近更新 ").append(date);
        }

        tvDesc.setText(sb.toString());
    }
}
