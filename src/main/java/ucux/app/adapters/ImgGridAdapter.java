/*
 * Fills the image picker's grid with square local thumbnails, all cells the same width. Cells
 * whose image is currently selected in ImageSelectManager show a mark. The mark is read when a
 * cell is bound, so after the selection changes the grid must be notified before the marks update.
 */
package ucux.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ucux.app.R;
import ucux.app.managers.ImageSelectManager;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.app.pbcoms.imageprovider.ImageItem;

/**
 * 图片选择页，九宫图
 */
public class ImgGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<ImageItem> imgs;
    int width = 0;
    /**
     * One pair of square layout params is built once and given to every cell and its image.
     */
    android.widget.AbsListView.LayoutParams lParams;
    android.widget.FrameLayout.LayoutParams fParams;
    boolean isShowTagImg = true;

    public ImgGridAdapter(Context ctx, List<ImageItem> imgs) {
        this(ctx, imgs, getDefaultWidth(ctx), true);
    }

    /**
     * imgs is held by reference and not null-checked, so it must be non-null before getCount runs.
     */
    public ImgGridAdapter(Context ctx, List<ImageItem> imgs, int itemWidth, boolean showTagImg) {
        inflater = LayoutInflater.from(ctx);
        this.imgs = imgs;
        this.width = itemWidth;
        lParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        fParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        this.isShowTagImg = showTagImg;
    }

    /**
     * Fits four columns with five spacing_tiny gaps across the screen width. Example: a 1080-pixel
     * screen with an 8-pixel gap gives (1080 - 40) / 4 = 260, and integer division drops any
     * remainder.
     */
    private static int getDefaultWidth(Context ctx) {
        int margin = ctx.getResources().getDimensionPixelSize(R.dimen.spacing_tiny);
        int picSpacesNum = 5;
        Resources resources = ctx.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return (dm.widthPixels - margin * picSpacesNum) / 4;
    }

    public void changeDatas(List<ImageItem> imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_img_select_grid, null);
            convertView.setLayoutParams(lParams);
            holder.imgV = (ImageView) convertView.findViewById(R.id.img_content);
            holder.imgV.setLayoutParams(fParams);
            holder.imgMark = (ImageView) convertView.findViewById(R.id.img_mark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageItem item = imgs.get(position);
        // Loads the image's local path, with the square placeholder showing until the image
        // arrives.
        ImageLoader.loadLocalNoAnim(item.getSchemaPath(), holder.imgV, R.drawable.ph_square_img);

        // When tags are turned off, the mark stays hidden even for selected images.
        if (isShowTagImg) {
            holder.imgMark.setVisibility(ImageSelectManager.instance().isContainImage(item) ? View.VISIBLE : View.GONE);
        } else {
            holder.imgMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgV;
        public ImageView imgMark;
    }
}
