/*
 * Manages a grid of picked images that ends with an "add" cell while fewer than maxImgCnt images
 * are held. currentCnt is the number of cells: the image count plus one, or exactly maxImgCnt once
 * the cap is reached. Every method that changes data adjusts it, except changeDatas, which also
 * does not refresh the view. Each image cell has a close mark whose tag holds its position, and
 * tapping it removes that image. The notify overrides tell an optional listener whether the grid
 * holds only the add cell.
 */
package ucux.frame.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrovio.android.util.Util_dimenKt;

import java.util.ArrayList;
import java.util.List;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.R;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.util.AppUtil;

public class SendGridAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ImageItem> mDatas;
    private Context mContext;
    AbsListView.LayoutParams lp;
    FrameLayout.LayoutParams itemImgLp;
    private int maxImgCnt;
    private int currentCnt;
    GridVisibilityListener gridVisibilityListener;

    public SendGridAdapter(Context context, List<ImageItem> urls, int cnt) {
        Resources res = context.getResources();
        // Divides the screen width, less five gaps of dip(context, 8), into four columns. If that
        // gap is 24 on a screen 1080 wide, (1080 - 120) / 4 = 240.
        int itemWidth = (res.getDisplayMetrics().widthPixels - Util_dimenKt.dip(context, 8) * 5) / 4;
        prepare(context, urls, cnt, itemWidth);
    }

    public SendGridAdapter(Context context, List<ImageItem> urls, int cnt, int itemWidth) {
        prepare(context, urls, cnt, itemWidth);
    }

    /**
     * Both constructors end here. The two layout params are built once and shared by all cells, so
     * every cell is a square of itemWidth.
     */
    private void prepare(Context context, List<ImageItem> urls, int cnt, int itemWidth) {
        mContext = context;
        maxImgCnt = cnt;
        lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        itemImgLp = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        changeDatas(urls);
    }

    /**
     * Sets the cell count without notifying the view. With a cap of 9: no images gives 1 cell, 4
     * images gives 5, and 9 images gives 9.
     */
    public void changeDatas(List<ImageItem> urls) {
        mDatas = null == urls ? new ArrayList<ImageItem>() : urls;
        if (mDatas.size() == 0) {
            currentCnt = 1;
        } else if (mDatas.size() == maxImgCnt) {
            currentCnt = maxImgCnt;
        } else {
            currentCnt = mDatas.size() + 1;
        }
    }

    /**
     * The count drops to the single add cell; the view is only notified if there was data to
     * remove.
     */
    public void clearData() {
        currentCnt = 1;
        if (mDatas.size() > 0) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public List<ImageItem> getImageDatas() {
        return this.mDatas;
    }

    /**
     * The cap is not checked here; isCanAddImage says whether room is left. With a cap of 9 and 8
     * images the count is 9, and adding the ninth decrements then increments it, so it stays 9 and
     * the add cell disappears.
     */
    public void addImage(ImageItem url) {
        mDatas.add(url);
        if (mDatas.size() == maxImgCnt) {
            currentCnt--;
        }
        currentCnt++;
        notifyDataSetChanged();
    }

    public boolean isCanAddImage() {
        return mDatas.size() < maxImgCnt;
    }

    @Override
    public int getCount() {
        return currentCnt;
    }

    /**
     * Only valid for image positions below mDatas.size(), not for the add cell.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_img_select_grid, parent, false);
            convertView.setLayoutParams(lp); //width,height
            holder.imgV = (ImageView) convertView.findViewById(R.id.img_content);
            holder.imgV.setLayoutParams(itemImgLp); //width,height
            holder.imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
            holder.imgMark.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Stops a pending load for the recycled cell, so a late image from its old position
            // does not land here.
            ImageLoader.cancel(holder.imgV);
        }
        if (position < mDatas.size()) {
            ImageItem data = mDatas.get(position);
            String imgData = data.getSchemaPath();
            // Paths starting with "http" load remotely; anything else, empty included, goes to the
            // local loader.
            if (!TextUtils.isEmpty(imgData) && imgData.startsWith("http")) {
                ImageLoader.load(imgData, holder.imgV, R.drawable.ph_square_img);
            } else {
                ImageLoader.loadLocalNoAnim(imgData, holder.imgV, R.drawable.ph_square_img);
            }
            holder.imgMark.setVisibility(View.VISIBLE);
            // onClick reads this tag back as the index to delete, so it must be reset each time
            // the cell is bound.
            holder.imgMark.setTag(position);
            holder.imgMark.setImageResource(R.drawable.ic_pic_close);
        } else {
            holder.imgV.setImageResource(R.drawable.slt_add_more_img);
            holder.imgMark.setVisibility(View.GONE);
            holder.imgMark.setImageResource(0);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getTag() != null) {
                // The tag holds a boxed Integer set in getView. Any failure is shown through the
                // view's context, which is cast to an Activity.
                int position = (int) v.getTag();
                delItemByPosition(position);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg((Activity) v.getContext(), e);
        }
    }


    /**
     * Out-of-range positions are ignored. With a cap of 9, going from 9 images to 8 keeps the
     * count at 9, because the add cell comes back; going from 5 to 4 drops it from 6 to 5.
     */
    public void delItemByPosition(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            if (mDatas.size() != maxImgCnt - 1) {
                currentCnt--;
            }

            notifyDataSetChanged();
        }
    }

    public void delItemByData(String src) {
        int position = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            // The loop does not break, so the last case-insensitive match wins. With no match, -1
            // is passed on and ignored.
            if (mDatas.get(i).getSchemaPath().equalsIgnoreCase(src)) {
                position = i;
            }
        }
        delItemByPosition(position);
    }

    private static class ViewHolder {
        public ImageView imgV;
        public ImageView imgMark;
    }

    public void setGridVisibilityListener(GridVisibilityListener gridVisibilityListener) {
        this.gridVisibilityListener = gridVisibilityListener;
    }

    /**
     * OnInvisibility fires when only the add cell is left (a count of 1); OnVisibile fires
     * otherwise.
     */
    public interface GridVisibilityListener {
        void OnInvisibility();

        void OnVisibile();
    }

    /**
     * Every refresh in this class goes through here, so the listener hears about each add, delete
     * and clear.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (null != gridVisibilityListener) {
            if (currentCnt == 1) {
                gridVisibilityListener.OnInvisibility();
            } else {
                gridVisibilityListener.OnVisibile();
            }
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        if (null != gridVisibilityListener) {
            if (currentCnt == 1) {
                gridVisibilityListener.OnInvisibility();
            } else {
                gridVisibilityListener.OnVisibile();
            }
        }
    }
}
