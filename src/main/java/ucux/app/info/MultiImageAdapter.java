/*
 * RecyclerView adapter that shows ImageContent items as thumbnails and opens an image viewer over
 * all of them when one is tapped. onCreateViewHolder builds a padded RatioImageView in code.
 * onBindViewHolder loads each item's thumbnail, or its schema path when there is no thumbnail, and
 * attaches a click listener. The listener calls getScanEntity to turn the whole data list into a
 * ScanEntity starting at the tapped item, then passes it to PBIntentUtl.runImageScan.
 */
package ucux.app.info;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.RatioImageView;

import ucux.app.R;
import ucux.app.adapters.base.BaseRecyclerAdapter;
import com.fenrovio.android.adapter.ViewHolder;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.ImageContent;
import ucux.core.model.ScanEntity;
import ucux.core.model.ScanItem;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.lib.util.ViewUtil;

public class MultiImageAdapter extends BaseRecyclerAdapter<ImageContent, ViewHolder> {

    private Context mContext;

    public MultiImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is created in code rather than inflated, and is used as the holder's
        // itemView.
        RatioImageView imageView = new RatioImageView(mContext);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);

        // 2dp of padding on every side leaves a 4dp gap between neighbouring thumbnails.
        int padding = ViewUtil.dpToPx(mContext.getResources(), 2);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return ViewHolder.createViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        RatioImageView imgV = (RatioImageView)holder.itemView;
        // The ratio is reset to 1.0 on every bind.
        imgV.setRatio(1.0f);

        ImageContent item = getItem(position);
        String url = item.getThumbImg();
        // An empty or null thumbnail URL falls back to the schema path; both loads use the same
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.load(item.getSchemaPath(), imgV, R.drawable.ph_square_img);
        } else {
            ImageLoader.load(url, imgV, R.drawable.ph_square_img);
        }
        imgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getAdapterPosition is read at click time, so the viewer opens at the item's
                    // current index even if items moved after binding.
                    ScanEntity scanEntity = getScanEntity(holder.getAdapterPosition());
                    PBIntentUtl.runImageScan(mContext, scanEntity);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(mContext, e);
                }
            }
        });
    }

    private ScanEntity getScanEntity(int position) {
        ScanEntity scanEntity = new ScanEntity();
        scanEntity.setFirstPosition(position);
        // The viewer gets deletion disabled and a single action, saving the image locally.
        scanEntity.setCanDel(false);
        List<String> actions = new ArrayList<String>();
        actions.add("保存图片到本地");
        scanEntity.setActions(actions);
        // One ScanItem per image in data order, so the first-position index matches the tapped
        // adapter position.
        List<ScanItem> items = new ArrayList<ScanItem>(getItemCount());

        for (ImageContent img : getData()) {
            // Each entry carries both the thumbnail and the LUrl value of the image.
            ScanItem scanItem = new ScanItem(R.drawable.ph_square_img, img.getThumbImg(), img.getLUrl(), 0);
            items.add(scanItem);
        }
        scanEntity.setItems(items);
        return scanEntity;
    }
}
