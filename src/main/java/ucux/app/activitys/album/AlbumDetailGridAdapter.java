/*
 * View-mode grid adapter for the album detail page that draws each row as up to three square
 * thumbnails with comment and praise counts. getView reuses or builds a GridVHolder and binds it
 * with the row's photo list. Tapping a cell converts the row and column to an index in
 * mDataSource, then either opens ShowVideoActivity with the photo's fid or passes the index to
 * runAlbumPhotoScan. Cell sizing matches the edit grid, so both modes lay out rows the same way.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;
import com.fenrovio.util.Util_dateKt;

import java.util.List;

import ucux.app.R;
import ucux.app.activitys.ShowVideoActivity;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.impl.IAlbumPhotoItem;

/**
 * 相册详情页普通用户浏览模式的多列的Gridview的Adapter
 */
class AlbumDetailGridAdapter extends AlbumDetailAdapter {

    public AlbumDetailGridAdapter(Context context) {
        super(0, context);
    }

    public AlbumDetailGridAdapter(List<IAlbumPhotoItem> datas, Context context) {
        super(0, datas, context);
    }

    /**
     * 相册详情页普通用户浏览模式的多列的Grid 的ViewHolder
     */
    class GridVHolder implements View.OnClickListener {

        /**
         * Row index given to getView; onImageCoverClick combines it with the tapped column.
         */
        public int mapPosition;
        public View mView;
        public TextView tvDate;
        public TextView tvCountGood, tvCountGood2, tvCountGood3;
        public TextView tvCountCmt, tvCountCmt2, tvCountCmt3;
        public FrameLayout layout, layout2, layout3;
        public ImageView ivCover1, ivCover2, ivCover3;

        public GridVHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.adapter_album_detail_griditem, null);
            mView.setTag(this);

            initViews(context, mView);
        }

        protected void initViews(Context context, View view) {
            tvDate = (TextView) mView.findViewById(R.id.tv_date);

            tvCountGood = (TextView) mView.findViewById(R.id.tv_count_good);
            tvCountGood2 = (TextView) mView.findViewById(R.id.tv_count_good2);
            tvCountGood3 = (TextView) mView.findViewById(R.id.tv_count_good3);

            tvCountCmt = (TextView) mView.findViewById(R.id.tv_count_cmt);
            tvCountCmt2 = (TextView) mView.findViewById(R.id.tv_count_cmt2);
            tvCountCmt3 = (TextView) mView.findViewById(R.id.tv_count_cmt3);

            ivCover1 = (ImageView) mView.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView) mView.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView) mView.findViewById(R.id.iv_cover3);

            layout = (FrameLayout) mView.findViewById(R.id.layout);
            layout2 = (FrameLayout) mView.findViewById(R.id.layout2);
            layout3 = (FrameLayout) mView.findViewById(R.id.layout3);

            // Same sizing as the edit grid: with a 48-pixel gutter on a 1080-pixel screen each
            // square is (1080-48)/3 = 344 pixels, and the single LayoutParams object ends up
            // shared by all three layouts.
            int gutter = Util_dimenKt.dip(context, 4) * 4;
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            int width = (context.getResources().getDisplayMetrics().widthPixels - gutter) / 3;
            lp.height = width;
            lp.width = width;
            layout.setLayoutParams(lp);
            layout2.setLayoutParams(lp);
            layout3.setLayoutParams(lp);

            layout.setOnClickListener(this);
            layout2.setOnClickListener(this);
            layout3.setOnClickListener(this);
        }

        /**
         * Only row sizes 1 to 3 fill cells; other sizes leave every cell invisible, while the date
         * branch still reads items.get(0), so a row shown with a date needs one photo.
         */
        public void bindValue(int mapPosition, List<IAlbumPhotoItem> items, boolean isShowDate) {
            this.mapPosition = mapPosition;
            // All three covers are cancelled and every cell hidden before filling, because a
            // recycled holder can still show a longer row's images.
            ImageLoader.cancel(ivCover1);
            ImageLoader.cancel(ivCover2);
            ImageLoader.cancel(ivCover3);

            // INVISIBLE rather than GONE keeps an empty cell's space, so a short last row stays
            // aligned to the columns above.
            layout.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            layout3.setVisibility(View.INVISIBLE);

            if (items.size() == 1) {
                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                setCount(tvCountCmt, items.get(0).getCommentCnt());
                setCount(tvCountGood, items.get(0).getPraiseCnt());
                layout.setVisibility(View.VISIBLE);
            } else if (items.size() == 2) {
                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                setCount(tvCountCmt, items.get(0).getCommentCnt());
                setCount(tvCountGood, items.get(0).getPraiseCnt());

                ImageLoader.load(items.get(1).getThumbImageUrl(), ivCover2, R.drawable.ph_img_loading);
                setCount(tvCountCmt2, items.get(1).getCommentCnt());
                setCount(tvCountGood2, items.get(1).getPraiseCnt());

                layout.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
            } else if (items.size() == 3) {
                ImageLoader.load(items.get(0).getThumbImageUrl(), ivCover1, R.drawable.ph_img_loading);
                setCount(tvCountCmt, items.get(0).getCommentCnt());
                setCount(tvCountGood, items.get(0).getPraiseCnt());

                ImageLoader.load(items.get(1).getThumbImageUrl(), ivCover2, R.drawable.ph_img_loading);
                setCount(tvCountCmt2, items.get(1).getCommentCnt());
                setCount(tvCountGood2, items.get(1).getPraiseCnt());

                ImageLoader.load(items.get(2).getThumbImageUrl(), ivCover3, R.drawable.ph_img_loading);
                setCount(tvCountCmt3, items.get(2).getCommentCnt());
                setCount(tvCountGood3, items.get(2).getPraiseCnt());

                layout.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
            }

            if (isShowDate) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(Util_dateKt.format(items.get(0).getExifDate(), "yyyy-MM-dd"));
            } else {
                tvDate.setVisibility(View.GONE);
            }

        }

        /**
         * Zero or negative counts hide the label; for example 0 comments hides the comment count,
         * while 5 shows "5".
         */
        private void setCount(TextView tvCount, int count) {
            if (count > 0) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(String.valueOf(count));
            } else {
                tvCount.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                int itemPostion = 0;
                if (v.getId() == R.id.layout) {
                    itemPostion = 0;
                } else if (v.getId() == R.id.layout2) {
                    itemPostion = 1;
                } else if (v.getId() == R.id.layout3) {
                    itemPostion = 2;
                }
                onImageCoverClick(itemPostion);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Photos with a non-zero fid open ShowVideoActivity with that fid; every other case,
         * including a null list or an index at or past its end, goes to runAlbumPhotoScan with the
         * computed index.
         */
        private void onImageCoverClick(int itemPostion) {
            int bigPostion = getRealPositionByMapPosition(mapPosition, itemPostion);
            // The && stops before get(bigPostion) when the size check fails.
            if (mDataSource != null && mDataSource.size() > bigPostion
                    && mDataSource.get(bigPostion).getFid() != 0l) {
                mContext.startActivity(ShowVideoActivity.Companion.newIntent(mContext, mDataSource.get(bigPostion).getFid()));
            } else {
                runAlbumPhotoScan(bigPostion);
            }
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridVHolder vh = null;
        if (convertView == null) {
            vh = new GridVHolder(mContext);
            convertView = vh.mView;
        } else {
            vh = (GridVHolder) convertView.getTag();
        }

        vh.bindValue(position, (List) getItem(position), isShowTimeMark(position));

        return convertView;
    }
}
