/*
 * Wraps Glide and the MSImageLoader helper behind static calls that load images into views,
 * targets or an RxJava Observable, clear caches, and install scroll listeners. Every URL goes
 * through iconSetUrl first, which swaps the "{iconset}" token for the skin's icon-set code. That
 * code is read lazily from the skin resources and cached in mIconSet until resetIconPlaceHolder
 * reloads it. Callers choose between overloads that differ in cache strategy, placeholder source,
 * animation and how results are delivered.
 */
package ucux.core.integration.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import ms.frame.manager.MSImageLoader;
import ms.frame.manager.MSTheadPool;

import rx.Observable;
import rx.Subscriber;

import ucux.frame.FrameApp;
import ucux.lib.util.SkinUtil;
import ucux.res.ResConfig;

public class ImageLoader {
    public static final String DEFAULT_ICONSET = "110001";
    public static final String DYNAMIC_ICON_PLACEHOLDER = "{iconset}";

    //icon skin config
    public static String mIconSet;
    /**
     * Reads the skin value once, on the first call, and returns the cached copy after that. Skin
     * changes made after the first call are not picked up until resetIconPlaceHolder runs.
     */
    public static String getIconPlaceHolder() {
        if (mIconSet == null) {
            mIconSet = readIconPlaceHolder();
        }
        return mIconSet;
    }
    private static String readIconPlaceHolder() {
        CharSequence iconset = SkinUtil.getText(FrameApp.Companion.instance(), ucux.frame.R.string.skin_config_iconset);
        // A missing or empty skin string falls back to DEFAULT_ICONSET, so the result is never
        // empty.
        return iconset != null && iconset.length() != 0 ? iconset.toString() : DEFAULT_ICONSET;
    }
    /**
     * Re-reads the skin value unconditionally, so later iconSetUrl calls use the current icon set.
     */
    public static void resetIconPlaceHolder() {
        mIconSet = readIconPlaceHolder();
    }

    /**
     * Returns a cold Observable: nothing loads until subscription, and each subscription calls the
     * blocking MSImageLoader.loadFile again on the subscriber's scheduler. It emits one File and
     * then completes, or it emits the caught exception as onError.
     */
    public static Observable<File> loadImageFileAsync(final Context context, final String url, final int widthPixels, final int heightPixels) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File file = MSImageLoader.loadFile(context, url, widthPixels, heightPixels);
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Delivers a decoded Bitmap, sized to the given width and height, to the listener; this method
     * itself writes no file.
     */
    public static void saveBitmapToFile(final Context context, final String url, final int widthPixels, final int heightPixels, final ImageLoaderBitmapListener listener) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(widthPixels, heightPixels) {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onImageFileLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The default failure handling runs before the listener is told about the error.
                super.onLoadFailed(e, errorDrawable);
                listener.onImageFileLoadFailed(e);
            }
        });
    }

    public static void clearDiscCache(Context context){
        // The application context is captured so the background task does not keep the caller's
        // context alive.
        final Context appContext = context.getApplicationContext();
        MSTheadPool.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The disk cache is cleared on an MSTheadPool thread; any exception is printed
                    // and swallowed, so callers get no failure signal.
                    MSImageLoader.clearDiskCache(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void clearAllCache(final Context context){
        // The memory cache is cleared synchronously on the calling thread before the disk clear is
        // queued in the background.
        MSImageLoader.clearMemoryCache(context);

        final Context appContext = context.getApplicationContext();
        MSTheadPool.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    MSImageLoader.clearDiskCache(appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cancel(View imageView){
        MSImageLoader.cancel(imageView);
    }

    public static void setPauseOnScrollListener(AbsListView listView, boolean pauseOnScroll, boolean pauseOnFling){
        // Replaces any scroll listener already set on the list view.
        listView.setOnScrollListener(new PauseOnScrollListener(listView.getContext(), pauseOnScroll, pauseOnFling));
    }

    public static void setPauseOnScrollListener(AbsListView listView){
        // The defaults keep loading during a normal scroll and pause only on fling.
        listView.setOnScrollListener(new PauseOnScrollListener(listView.getContext(), false, true));
    }

    public static void setPauseAllOnScrollListener(AbsListView listView, boolean pauseOnScroll, boolean pauseOnFling){
        listView.setOnScrollListener(new PauseAllOnScrollListener(listView.getContext(), pauseOnScroll, pauseOnFling));
    }

    public static void setPauseAllOnScrollListener(AbsListView listView){
        listView.setOnScrollListener(new PauseAllOnScrollListener(listView.getContext(), false, true));
    }

    /**
     * DiskCacheStrategy.ALL caches both the source and the transformed result. No error drawable
     * is set, and dontAnimate skips the fade-in.
     */
    private static void load(final ImageView image, Drawable placeholder, String uri) {
        uri = iconSetUrl(uri);
        Glide.with(image.getContext()).load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .dontAnimate()
                .into(image);
    }

    public static void load(final ImageView image, int placeHolder, String uri) {
        Context context = image.getContext();
        // The placeholder resource is resolved through SkinUtil, so it follows the current skin.
        Drawable placeHolderDrawable = SkinUtil.getDrawable(context, placeHolder);
        load(image, placeHolderDrawable, uri);
    }

    public static void loadProfile(String url, ImageView imageLogo) {
        Context context = imageLogo.getContext();
        // The skin's default avatar is used as the placeholder.
        Drawable placeHolder = SkinUtil.getDrawable(context, ResConfig.DEF_AVATAR);
        load(imageLogo, placeHolder, url);
    }

    @Deprecated
    public static void load(String uri, ImageView image, int placeHolder) {
        uri = iconSetUrl(uri);
        MSImageLoader.load(uri, image, placeHolder, placeHolder);
    }

    public static void load(String uri, ImageView image, Drawable placeHolder) {
        uri = iconSetUrl(uri);
        // DiskCacheStrategy.RESULT caches only the transformed image, and the same drawable serves
        // as both placeholder and error image.
        Glide.with(image.getContext()).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(placeHolder).error(placeHolder).into(image);
    }

    public static void load(String uri, ImageView image, int placeHolder, BitmapTransformation transformation) {
        // Any exception thrown while building the request is printed and swallowed, leaving the
        // ImageView unchanged.
        try {
            uri = iconSetUrl(uri);
            Glide.with(image.getContext()).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .dontAnimate()
                    .bitmapTransform(transformation)
                    .into(image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void load(Fragment fragment, String uri, ImageView image, int placeHolder) {
        uri = iconSetUrl(uri);
        // Passing the support Fragment ties the request to that fragment's lifecycle; the overload
        // below does the same for the platform Fragment.
        MSImageLoader.load(fragment, uri, image, placeHolder, placeHolder, ResConfig.DEF_IMAGE_LOAD_ANIM);
    }

    public static void load(android.app.Fragment fragment, String uri, ImageView image, int placeHolder) {
        uri = iconSetUrl(uri);
        MSImageLoader.load(fragment, uri, image, placeHolder, placeHolder, ResConfig.DEF_IMAGE_LOAD_ANIM);
    }

    public static void loadLocalNoAnim(String uri, ImageView image, int placeHolder) {
        uri = iconSetUrl(uri);
        MSImageLoader.loadLocal(uri, image, placeHolder, placeHolder);
    }

    public static void load(String uriThumnial, String uri, ImageView image, int placeHolder, ImageLoaderListener listener){
        // Both the thumbnail URL and the full URL get the icon-set substitution.
        uriThumnial = iconSetUrl(uriThumnial);
        uri = iconSetUrl(uri);
        MSImageLoader.load(uriThumnial, uri, image, placeHolder, placeHolder, ResConfig.DEF_IMAGE_LOAD_ANIM, listener);
    }

    public static void load(final Context context, final String uri, final DrawableListener listener) {
        String realUri = iconSetUrl(uri);
        // A SimpleTarget built without a size requests the image at its original size. A null
        // listener is allowed, and every callback checks for it.
        Glide.with(context).load(realUri).asBitmap().into(new SimpleTarget<Bitmap>() {
            // Once a bitmap has arrived, later onStart calls, such as a restart, no longer notify
            // the listener.
            private boolean isReady = false;
            @Override
            public void onStart() {
                super.onStart();
                if (listener != null && !isReady)
                    listener.onStart();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                isReady = true;
                if (listener != null) {
                    // The bitmap is wrapped in a BitmapDrawable that uses the context's resources
                    // for density.
                    listener.onDrawableLoaded(new BitmapDrawable(context.getResources(), resource));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
            }
        });
    }

    public static void load(final Context context, int ph, final String uri, final DrawableListener listener) {
        String realUri = iconSetUrl(uri);
        // Same flow as the overload above, with a placeholder resource added to the request.
        Glide.with(context).load(realUri).asBitmap().placeholder(ph).into(new SimpleTarget<Bitmap>() {
            private boolean isReady = false;
            @Override
            public void onStart() {
                super.onStart();
                if (listener != null && !isReady)
                    listener.onStart();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                isReady = true;
                if (listener != null) {
                    listener.onDrawableLoaded(new BitmapDrawable(context.getResources(), resource));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
            }
        });
    }

    /**
     * Replaces every "{iconset}" token. With the default set, "icons/{iconset}/a.png" becomes
     * "icons/110001/a.png". A null uri returns null instead of throwing.
     */
    public static String iconSetUrl(String uri) {
        if (uri == null) {
            return null;
        }
        return uri.replace(DYNAMIC_ICON_PLACEHOLDER, getIconPlaceHolder());
    }

    /**
     * Only onDrawableLoaded must be implemented; onStart and onLoadFailed are empty unless
     * overridden.
     */
    public static abstract class DrawableListener {
        public void onStart() {
        }

        abstract public void onDrawableLoaded(Drawable resource);

        public void onLoadFailed(Exception e) {
        }
    }
}
