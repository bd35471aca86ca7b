/*
 * Fills an image grid with square cells, showing the thumbnail when there is one and the large URL
 * otherwise. A tap hands every image of the grid to the app's image viewer, opened at the tapped
 * one. The comment and reply rows both use it.
 */
package ucux.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fenrovio.android.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

import ms.widget.QuickAdapter;

import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.entity.content.ImageContent;
import ucux.frame.delegate.DelegateManager;
import ucux.live.R;

public class CourseDetailPicAdapter extends QuickAdapter<ImageContent, CourseDetailPicAdapter.ViewHolder> {

    public CourseDetailPicAdapter(Context context) {
        super(context);
    }

    public CourseDetailPicAdapter(Context context, List<ImageContent> datas) {
        super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // A ratio of 1f keeps each cell square, with its height following the column width of the
        // grid.
        RatioImageView picView = new RatioImageView(mContext);
        picView.setRatio(1f);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        return new ViewHolder(picView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageContent imageContent = getItem(position);
        holder.bindValue(imageContent);
    }

    /**
     * Builds a viewer request from all images in mDatas and starts it through DelegateManager.
     */
    public void scanImages(int position) {
        ScanEntity scanEntity = getScanEntity(position);
        DelegateManager.instance().runImageScan(mContext, scanEntity);
    }

    private ScanEntity getScanEntity(int position) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);
        // The viewer cannot delete images, and its only action is saving the image to local
        // storage.
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);

        List<ScanItem> items = new ArrayList<>(getCount());
        for (ImageContent img : mDatas) {
            // Each item carries the placeholder drawable, the thumbnail and the large URL, in the
            // same order as mDatas, so the first position matches the tapped cell.
            ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
            items.add(scanItem);
        }

        scanEntity.setItems(items);

        return scanEntity;
    }

    public static class ViewHolder extends QuickAdapter.ViewHolder {
        ImageView mPicView;
        public ViewHolder(ImageView itemView) {
            super(itemView);
            mPicView = itemView;
        }

        public void bindValue(ImageContent imageContent) {
            String lUrl = imageContent.getLUrl();
            String thumbImg = imageContent.getThumbImg();
            // Uses the large URL when the thumbnail is null or empty; the placeholder shows until
            // the image loads.
            ImageLoader.load(TextUtils.isEmpty(thumbImg) ? lUrl : thumbImg, mPicView, ucux.frame.R.drawable.ph_square_img);
        }
    }
}
