package ucux.app.views.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.content.ImageContent;

/**
 * 通知内容中图片九宫格的适配器：每格一张缩略图
 */
public class PicsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ImageContent> mPicurl = new ArrayList<>();

    public PicsAdapter(Context context) {
        mContext = context;
    }

    public void setPicurl(List<ImageContent> picurl) {
        mPicurl.clear();
        if (picurl != null)
            mPicurl.addAll(picurl);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPicurl.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicurl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            int size = (int) (mContext.getResources().getDisplayMetrics().density * 90);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.load(mPicurl.get(position).getThumbImg(), imageView, R.drawable.ph_img_loading);
        return imageView;
    }
}
