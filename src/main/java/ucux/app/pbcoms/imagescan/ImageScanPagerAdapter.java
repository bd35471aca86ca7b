/*
 * PagerAdapter that builds one page per item reported by IImageScanActivity, each page a PhotoView
 * inside an inflated layout owned by a private holder stored as the view's tag. setPrimaryItem
 * recovers that holder to track the page on screen, which getCurrentItemView exposes for saving. A
 * tap on a photo reports the page position through onScanItemClick. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt after notifyDataSetChanged.
 */
package ucux.app.pbcoms.imagescan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrovio.MatcherKt;

import ms.frame.imagescan.IImageScanActivity;
import ms.frame.imagescan.IImageScanItem;
import ms.frame.manager.MSImageLoader;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoaderListener;
import ucux.core.integration.imageloader.v2.ImageLoader;
import ucux.res.ResConfig;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScanPagerAdapter extends PagerAdapter implements  PhotoViewAttacher.OnPhotoTapListener {
    private int currentPosition;
    IImageScanActivity mListener;
    private ImageScanViewHolder mCurrentHolder;

    public ImageScanPagerAdapter(IImageScanActivity listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The count is read from the listener on each call, so deletions show once the adapter is
        // notified.
        return mListener.getScanCount();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageScanViewHolder holder = new ImageScanViewHolder(container.getContext());
        // The item may be null; bindValue then shows the placeholder image.
        holder.bindValue(position, mListener.getScanItem(position));
        holder.mPhotoView.setOnPhotoTapListener(this);
        // The position is stored on the PhotoView so the shared tap listener can tell which page
        // was tapped.
        holder.mPhotoView.setTag(R.id.tag_data, position);
        container.addView(holder.mView);
        // The root view is the page key, matching the identity check in isViewFromObject.
        return holder.mView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        try{
            super.setPrimaryItem(container, position, object);
            View mView = (View)object;
            if(mView == null){
                mCurrentHolder = null;
            }else{
                // Recovers the holder from the tag its constructor set on the root view.
                mCurrentHolder = (ImageScanViewHolder)mView.getTag();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public PhotoView getCurrentItemView(){
        // Valid only after setPrimaryItem has run with a non-null page; until then mCurrentHolder
        // is null.
        return mCurrentHolder.mPhotoView;
    }

    @Override
    public int getItemPosition(Object object) {
        // always rebuild pages on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        try{
            // Unboxes the Integer position tag set in instantiateItem; any failure is only
            // printed.
            int position = (int)view.getTag(R.id.tag_data);
            mListener.onScanItemClick(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static class ImageScanViewHolder {
        public int mPosition = -1;
        Context mContext;
        public View mView;
        public PhotoView mPhotoView;
        public View loadingView;

        public ImageScanViewHolder(Context context){
            mContext = context;
            // Inflated without a parent; instantiateItem adds it to the container.
            mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_scan_item, null);
            mPhotoView = (PhotoView) mView.findViewById(R.id.pv_content);
            loadingView = (FrameLayout) mView.findViewById(R.id.lot_loading);
            loadingView.setVisibility(View.GONE);
            // Links the root view back to this holder for setPrimaryItem.
            mView.setTag(this);
        }

        public void bindValue(int position, IImageScanItem item){
            mPosition = position;
           // Cancels any pending load on this PhotoView before starting a new one.
           ImageLoader.INSTANCE.cancel(mPhotoView);
           if(item == null){
               mPhotoView.setImageResource(R.drawable.ph_square_img);
           }else if(TextUtils.isEmpty(item.getLargeImageUrl())){
               loadingView.setVisibility(View.GONE);
               String thumbUrl = item.getThumbImageUrl();
               if(!TextUtils.isEmpty(thumbUrl) && MatcherKt.isUrl(thumbUrl)){
                   ImageLoader.load(mPhotoView,thumbUrl,R.drawable.ph_img_loading,R.drawable.ph_square_img);
               }else{
                   MSImageLoader.loadLocal(thumbUrl, mPhotoView, R.drawable.ph_img_loading, R.drawable.ph_square_img);
               }
           }else{
               String thumbUrl = item.getThumbImageUrl();
               // A remote thumbnail with a large URL loads both, and the loading overlay stays
               // visible until the finish callback hides it.
               if(!TextUtils.isEmpty(thumbUrl) && MatcherKt.isUrl(thumbUrl)){
                   // show thumbnail first, then the large image; loading indicator until done
                   loadingView.setVisibility(View.VISIBLE);
                   MSImageLoader.load(thumbUrl, item.getLargeImageUrl(),mPhotoView,  R.drawable.ph_img_loading, R.drawable.ph_square_img, ResConfig.DEF_IMAGE_LOAD_ANIM, new ImageLoaderListener() {
                       @Override
                       public void onMSImageLoadFinish() {
                           loadingView.setVisibility(View.GONE);
                       }
                   });
               }else{
                   // A thumbnail that is not a URL is loaded from local storage, and the large URL
                   // is not used.
                   MSImageLoader.loadLocal(thumbUrl, mPhotoView, R.drawable.ph_img_loading, R.drawable.ph_square_img);
               }
           }
        }
    }
}
