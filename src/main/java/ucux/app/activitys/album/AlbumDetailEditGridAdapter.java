/*
 * Edit-mode grid adapter for the album detail page. It draws each row as up to three square photo
 * cells and lets the user toggle cells in and out of a selection kept in mChoiceData. On a tap, a
 * holder turns its row and column into an index in mDataSource through
 * getRealPositionByMapPosition. switchChoieItem then flips that photo's membership, and the holder
 * redraws the cell's overlay and tag. Each bind reads selection state back from mChoiceData, so
 * marks survive view recycling; deleteChoiceDataList drops the selected photos from mDataSource.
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

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.AppUtil;
import ucux.impl.IAlbumPhotoItem;

/**
 * 相册详情页用户编辑模式的多列的Gridview的Adapter
 */
class AlbumDetailEditGridAdapter extends AlbumDetailAdapter {

    /**
     * Selected photos, matched by equals through contains and remove; entries persist across
     * rebinds until removed or cleared by deleteChoiceDataList.
     */
    protected List<IAlbumPhotoItem> mChoiceData = new ArrayList();

    public AlbumDetailEditGridAdapter(Context context) {
        super(0, context);
    }

    public AlbumDetailEditGridAdapter(List<IAlbumPhotoItem> datas, Context context) {
        super(0, datas, context);
    }

    /**
     * 相册详情页用户编辑模式的多列的Grid 的ViewHolder
     */
    class GridEditVHolder implements View.OnClickListener {

        /**
         * Row index passed to getView, kept so a tap can be converted to an mDataSource index.
         */
        public int mapPosition;
        public View mView;
        public TextView tvDate;
        public FrameLayout grpCover1, grpCover2, grpCover3;
        public ImageView ivCover1, ivCover2, ivCover3;
        public View vOverlay1, vOverlay2, vOverlay3;
        public ImageView ivChoiceTag1, ivChoiceTag2, ivChoiceTag3;

        public GridEditVHolder(Context context) {
            mView = LayoutInflater.from(context).inflate(R.layout.adapter_album_detail_griditem_edit, null);
            mView.setTag(this);

            initViews(context, mView);
        }

        protected void initViews(Context context, View view) {
            tvDate = (TextView) mView.findViewById(R.id.tv_date);

            grpCover1 = (FrameLayout) mView.findViewById(R.id.grp_cover1);
            grpCover2 = (FrameLayout) mView.findViewById(R.id.grp_cover2);
            grpCover3 = (FrameLayout) mView.findViewById(R.id.grp_cover3);

            ivCover1 = (ImageView) mView.findViewById(R.id.iv_cover1);
            ivCover2 = (ImageView) mView.findViewById(R.id.iv_cover2);
            ivCover3 = (ImageView) mView.findViewById(R.id.iv_cover3);

            vOverlay1 = mView.findViewById(R.id.v_overlay1);
            vOverlay2 = mView.findViewById(R.id.v_overlay2);
            vOverlay3 = mView.findViewById(R.id.v_overlay3);

            ivChoiceTag1 = (ImageView) mView.findViewById(R.id.iv_choice_tag1);
            ivChoiceTag2 = (ImageView) mView.findViewById(R.id.iv_choice_tag2);
            ivChoiceTag3 = (ImageView) mView.findViewById(R.id.iv_choice_tag3);

            // Three equal square cells fill the screen width after four 4-unit gaps; if dip
            // returns 12 on a 1080-pixel screen, gutter is 48 and each cell is (1080-48)/3 = 344
            // pixels, with any remainder dropped.
            int gutter = Util_dimenKt.dip(context, 4) * 4;
            int width = (context.getResources().getDisplayMetrics().widthPixels - gutter) / 3;
            int height = width;

            // One LayoutParams object is handed to all three cover groups, so they share it and
            // any later change to it resizes all three alike; the image params below are shared
            // the same way.
            ViewGroup.LayoutParams lp = grpCover1.getLayoutParams();
            lp.width = width;
            lp.height = height;
            grpCover1.setLayoutParams(lp);
            grpCover2.setLayoutParams(lp);
            grpCover3.setLayoutParams(lp);

            lp = ivCover1.getLayoutParams();
            lp.height = height;
            lp.width = width;
            ivCover1.setLayoutParams(lp);
            ivCover2.setLayoutParams(lp);
            ivCover3.setLayoutParams(lp);

            grpCover1.setOnClickListener(this);
            grpCover2.setOnClickListener(this);
            grpCover3.setOnClickListener(this);
        }

        /**
         * Binds one row: items holds that row's photos, and only sizes 1, 2 and 3 fill cells, so
         * any other size leaves all three cells hidden.
         */
        public void bindValue(int mapPosition, List<IAlbumPhotoItem> items, boolean isShowDate) {
            this.mapPosition = mapPosition;

            // Every cell is reset to hidden first because the holder may be recycled from a longer
            // row; passing null is allowed since a hidden cell never reads the item.
            setItemValue(null, grpCover1, ivCover1, false, false, vOverlay1, ivChoiceTag1);
            setItemValue(null, grpCover2, ivCover2, false, false, vOverlay2, ivChoiceTag2);
            setItemValue(null, grpCover3, ivCover3, false, false, vOverlay3, ivChoiceTag3);

            IAlbumPhotoItem tmpItem = null;
            if (items.size() == 1) {
                tmpItem = items.get(0);
                // The overlay and tag follow mChoiceData membership, so a selected photo scrolled
                // back into view is still marked.
                setItemValue(items.get(0), grpCover1, ivCover1, true, containsChoiceItem(tmpItem), vOverlay1, ivChoiceTag1);
            } else if (items.size() == 2) {
                tmpItem = items.get(0);
                setItemValue(tmpItem, grpCover1, ivCover1, true, containsChoiceItem(tmpItem), vOverlay1, ivChoiceTag1);

                tmpItem = items.get(1);
                setItemValue(tmpItem, grpCover2, ivCover2, true, containsChoiceItem(tmpItem), vOverlay2, ivChoiceTag2);
            } else if (items.size() == 3) {
                tmpItem = items.get(0);
                setItemValue(tmpItem, grpCover1, ivCover1, true, containsChoiceItem(tmpItem), vOverlay1, ivChoiceTag1);

                tmpItem = items.get(1);
                setItemValue(tmpItem, grpCover2, ivCover2, true, containsChoiceItem(tmpItem), vOverlay2, ivChoiceTag2);

                tmpItem = items.get(2);
                setItemValue(tmpItem, grpCover3, ivCover3, true, containsChoiceItem(tmpItem), vOverlay3, ivChoiceTag3);
            }

            // The date comes from the first photo's EXIF date, so a row shown with a date needs at
            // least one item.
            if (isShowDate) {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(Util_dateKt.format(items.get(0).getExifDate(), "yyyy-MM-dd"));
            } else {
                tvDate.setVisibility(View.GONE);
            }
        }

        /**
         * Shows one cell with its thumbnail and selection marks, or hides it as INVISIBLE so it
         * keeps its place and the filled cells stay aligned to the columns.
         */
        private void setItemValue(IAlbumPhotoItem item, FrameLayout grpCover, ImageView ivCover,
                                  boolean isVisibility, boolean isShowTag, View vOverlay, ImageView ivMark) {
            ImageLoader.cancel(ivCover);
            if (isVisibility) {
                grpCover.setVisibility(View.VISIBLE);
                ImageLoader.load(item.getThumbImageUrl(), ivCover, R.drawable.ph_img_loading);

                if (isShowTag) {
                    vOverlay.setVisibility(View.VISIBLE);
                    ivMark.setEnabled(true);
                } else {
                    vOverlay.setVisibility(View.GONE);
                    ivMark.setEnabled(false);
                }
            } else {
                grpCover.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.grp_cover1) {
                    onImageCoverClick(0, vOverlay1, ivChoiceTag1);
                } else if (v.getId() == R.id.grp_cover2) {
                    onImageCoverClick(1, vOverlay2, ivChoiceTag2);
                } else if (v.getId() == R.id.grp_cover3) {
                    onImageCoverClick(2, vOverlay3, ivChoiceTag3);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }

        }

        /**
         * switchChoieItem returning true means the photo was just added, so the overlay shows and
         * the tag is enabled; false means it was removed and both are cleared.
         */
        private void onImageCoverClick(int itemPostion, View vOverlay, ImageView ivMark) {
            int bigPostion = getRealPositionByMapPosition(mapPosition, itemPostion);

            if (switchChoieItem(bigPostion)) {
                vOverlay.setVisibility(View.VISIBLE);
                ivMark.setEnabled(true);
            } else {
                vOverlay.setVisibility(View.GONE);
                ivMark.setEnabled(false);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridEditVHolder vh = null;
        if (convertView == null) {
            vh = new GridEditVHolder(mContext);
            convertView = vh.mView;
        } else {
            vh = (GridEditVHolder) convertView.getTag();
        }

        vh.bindValue(position, (List) getItem(position), isShowTimeMark(position));

        return convertView;
    }

    /**
     * 获取当前编辑模式下已选的对象
     */
    public List<IAlbumPhotoItem> getChoiceDataList() {
        return mChoiceData;
    }

    /**
     * 清除已选的集合数据
     */
    public void deleteChoiceDataList() {
        mDataSource.removeAll(mChoiceData);
        mChoiceData.clear();

        refreshAllData();
    }

    public boolean containsChoiceItem(IAlbumPhotoItem item) {
        return mChoiceData.contains(item);
    }

    /**
     * Adds without a membership check, so adding an item twice stores it twice and a single later
     * removal leaves it selected.
     */
    public void addChoiceItem(IAlbumPhotoItem item) {
        mChoiceData.add(item);
    }

    public void removeChoiceItem(IAlbumPhotoItem item) {
        mChoiceData.remove(item);
    }

    /**
     * 切换某一项的选择项;当数据中还没有时，记录到已选集合 mChoiceData 中;当已存在时，将其移出集合;
     *
     * @param itemPostion
     * @return 返回 true 表示执行的是 加入；返回 false 表示执行的是 移除
     */
    public boolean switchChoieItem(int itemPostion) {
        // List.remove returns false when the item was absent, which doubles as the membership
        // test: absent items are appended, present ones are taken out.
        IAlbumPhotoItem item = mDataSource.get(itemPostion);
        boolean isAdd = true;
        if (!mChoiceData.remove(item)) {
            isAdd = true;
            mChoiceData.add(item);
        } else {
            isAdd = false;
        }

        return isAdd;
    }
}
