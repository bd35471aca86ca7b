/*
 * Single-column list adapter for the album detail page, showing one full-width photo per row with
 * its date and its comment and praise counts. getView binds a ListVHolder to the photo at that
 * position. A tap on the image either opens ShowVideoActivity for a photo with a non-zero fid or
 * hands the position to runAlbumPhotoScan.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.util.Util_dateKt;

import java.util.List;

import ucux.app.R;
import ucux.app.activitys.ShowVideoActivity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IAlbumPhotoItem;

class AlbumDetailListAdapter extends AlbumDetailAdapter {

    public AlbumDetailListAdapter(Context context) {
        super(1, context);
    }

    public AlbumDetailListAdapter(List<IAlbumPhotoItem> datas, Context context) {
        super(0, datas, context);
    }

    /**
     * 相册详情页普通用户浏览模式的单列的List 的ViewHolder
     */
    private class ListVHolder implements View.OnClickListener {
        public View mView;
        public TextView tvDate;
        public TextView tvCountGood, tvCountCmt;
        public ImageView ivCover;

        /**
         * Adapter position of the bound photo, used directly as the index into mDataSource on tap.
         */
        public int position;

        public ListVHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.adapter_album_detail_listitem, null);
            mView.setTag(this);

            tvDate = (TextView) mView.findViewById(R.id.tv_date);
            tvCountCmt = (TextView) mView.findViewById(R.id.tv_count_cmt);
            tvCountGood = (TextView) mView.findViewById(R.id.tv_count_good);
            ivCover = (ImageView) mView.findViewById(R.id.iv_cover);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
            // Height is three fifths of screen width, with the integer division done first: 1080
            // gives 1080/5 = 216, times 3 = 648, and 1082 also gives 648.
            lp.height = context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            ivCover.setLayoutParams(lp);
            ivCover.setOnClickListener(this);
        }

        public void bindValue(int position, IAlbumPhotoItem item, boolean isShowDate) {

            this.position = position;
            ImageLoader.load(item.getThumbImageUrl(), ivCover, R.drawable.ph_img_loading);

            if (isShowDate) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(Util_dateKt.format(item.getExifDate(), "yyyy-MM-dd"));
            } else {
                tvDate.setVisibility(View.GONE);
            }

            // Any non-zero count is shown, so unlike the grid a negative value would appear as
            // text.
            if (item.getCommentCnt() != 0) {
                tvCountCmt.setVisibility(View.VISIBLE);
                tvCountCmt.setText(String.valueOf(item.getCommentCnt()));
            } else {
                tvCountCmt.setVisibility(View.GONE);
            }

            if (item.getPraiseCnt() != 0) {
                tvCountGood.setVisibility(View.VISIBLE);
                tvCountGood.setText(String.valueOf(item.getPraiseCnt()));
            } else {
                tvCountGood.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The && stops before get(position) when the size check fails.
            if (mDataSource != null && mDataSource.size() > position
                    && mDataSource.get(position).getFid() != 0l) {
                mContext.startActivity(ShowVideoActivity.Companion.newIntent(mContext, mDataSource.get(position).getFid()));
            } else {
                runAlbumPhotoScan(position);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListVHolder vh = null;
        if (convertView == null) {
            vh = new ListVHolder(mContext);
            convertView = vh.mView;
        } else {
            vh = (ListVHolder) convertView.getTag();
        }

        vh.bindValue(position, (IAlbumPhotoItem) getItem(position), isShowTimeMark(position));

        return convertView;
    }
}
