/*
 * Wraps Glide so views and files get images through a few static calls. The url loads keep both
 * source and resized images in the disk cache. The two fragment overloads send their requests
 * through one private helper that is tied to the fragment's lifecycle. The local load turns a bare
 * path into a file uri first, and the thumbnail load reports when the full-size request has ended.
 * loadFile blocks on the download, and the cache calls act on the app-wide Glide instance.
 */
package ms.frame.manager;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** Image loading over Glide: urls, local files, thumbnail-then-full, and the caches. */
public class MSImageLoader {

    /** Downloads the image into the disk cache and gives its file; blocks, so call off the main thread. */
    public static File loadFile(Context context, String url, int width, int height) throws Exception {
        // get() waits for the download to finish, so a failed or interrupted download comes out
        // through the declared Exception instead of as a null file.
        return Glide.with(context).load(url).downloadOnly(width, height).get();
    }

    public static void clearDiskCache(Context context) {
        // Glide requires the disk cache to be cleared on a background thread.
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemoryCache(Context context) {
        // Glide expects memory clearing on the main thread, unlike the disk cache.
        Glide.get(context).clearMemory();
    }

    public static void cancel(View view) {
        // Cancels any pending load for the view and frees its resources, so a recycled row does
        // not later receive an older image.
        Glide.clear(view);
    }

    public static void load(String uri, ImageView image, int placeHolder, int error) {
        // The request follows the lifecycle of whatever context the view holds.
        Glide.with(image.getContext()).load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder).error(error).into(image);
    }

    public static void load(android.support.v4.app.Fragment fragment, String uri, ImageView image, int placeHolder,
                            int error, int animation) {
        // Glide.with(fragment) pauses the request when the fragment stops and clears it when it is
        // destroyed.
        load(Glide.with(fragment), uri, image, placeHolder, error, animation);
    }

    public static void load(android.app.Fragment fragment, String uri, ImageView image, int placeHolder,
                            int error, int animation) {
        load(Glide.with(fragment), uri, image, placeHolder, error, animation);
    }

    private static void load(RequestManager manager, String uri, ImageView image, int placeHolder, int error, int animation) {
        manager.load(uri).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolder).error(error).animate(animation).into(image);
    }

    /** Loads a local file path (or a uri with a scheme) without animation. */
    public static void loadLocal(String path, ImageView image, int placeHolder, int error) {
        Object model = path != null && !path.contains("://") ? Uri.fromFile(new File(path)) : path;
        // dontAnimate skips the cross-fade, so a local image appears at once.
        Glide.with(image.getContext()).load(model).placeholder(placeHolder).error(error).dontAnimate().into(image);
    }

    /**
     * Shows [thumbUri] while [uri] loads, then the full image; [listener] is told when the load
     * has ended, successfully or not.
     */
    public static void load(String thumbUri, String uri, ImageView image, int placeHolder, int error, int animation,
                            final MSImageLoaderListener listener) {
        RequestManager manager = Glide.with(image.getContext());
        // The thumbnail request sets no placeholder or error drawable of its own; those come from
        // the full request it is attached to.
        DrawableRequestBuilder<String> thumb = manager.load(thumbUri).diskCacheStrategy(DiskCacheStrategy.ALL);
        manager.load(uri).diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(thumb)
                .placeholder(placeHolder).error(error).animate(animation)
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    // The listener is attached to the full-size request only, so it fires for the
                    // main load and not for the thumbnail.
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        if (listener != null) listener.onMSImageLoadFinish();
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                                   Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) listener.onMSImageLoadFinish();
                        // Returning false lets Glide put the drawable into the view itself.
                        return false;
                    }
                })
                .into(image);
    }

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MSImageLoader() {
    }
}
