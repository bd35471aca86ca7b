/*
 * Shows a list of image address strings in a RecyclerView, one code-built RatioImageView per item,
 * each loaded through ImageLoader with a default placeholder. Tapping an item builds a ScanEntity
 * from the whole list, starting at the tapped position, and hands it to DelegateManager's image
 * scan. The list is held by reference and swapped through setImgList, which refreshes every row.
 * Until a list is set, the adapter reports zero items.
 */
package ucux.app.v4.activitys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovio.android.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.frame.delegate.DelegateManager;

/**
 * 描述: 适用于批量添加图片，列表为图片地址
 */

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder>{

    /**
     * Stays null when only the context constructor is used; getItemCount treats null as an empty
     * list.
     */
    private List<String> mImgList;
    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public ImageAdapter(Context context, List<String> imgList) {
        mImgList = imgList;
        mContext = context;
    }

    /**
     * Stores the caller's list reference as is and redraws all rows, so later changes to that list
     * show only after another notify.
     */
    public void setImgList(List<String> imgList) {
        mImgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is built in code rather than inflated; mode 1 and ratio 0.5625 are handed to
        // RatioImageView as they stand.
        RatioImageView imageView = new RatioImageView(mContext);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setMode(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setRatio(0.5625f);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        // The click listener is set again on every bind, so a recycled view always opens the
        // viewer at the position it now shows.
        holder.bindValue(mImgList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanImages(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImgList != null ? mImgList.size() : 0;
    }

    public void scanImages(int position) {
        ScanEntity scanEntity = getScanEntity(position);
        DelegateManager.instance().runImageScan(mContext, scanEntity);
    }

    /**
     * The viewer gets every image, not just the tapped one, with deletion turned off and one
     * action. Items keep the order of mImgList, so firstPosition indexes into it: with three
     * images and a tap on position 1, three items are built and the viewer starts at the second.
     */
    private ScanEntity getScanEntity(int position) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);

        List<ScanItem> items = new ArrayList<>(getItemCount());
        for (String img : mImgList) {
            // The same string fills both address fields, with a loading drawable shown while it
            // loads.
            ScanItem scanItem = new ScanItem(R.drawable.ph_img_loading, img, img, 0);
            items.add(scanItem);
        }
        scanEntity.setItems(items);
        return scanEntity;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageHolder(RatioImageView imageView) {
            super(imageView);
        }

        public void bindValue(String url) {
            ImageLoader.load(url, (RatioImageView) itemView, R.drawable.default_image);
        }
    }

}
