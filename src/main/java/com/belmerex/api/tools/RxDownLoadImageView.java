/*
 * Loads a bitmap for an image URL and hands it to an ImageView or to an OnBitmapResult callback.
 * Each method first checks BitmapCacheTools on the calling thread and returns at once on a hit;
 * otherwise an Observable does the lookup on RxJava's single scheduler, trying MyCacheHelper first
 * and then a blocking HttpHelper download decoded by BitmapTools, and writes any decoded bitmap
 * back to both caches. Results are delivered on the Android main thread. Run and
 * RunThumbnailResult key the caches by the raw URL and decode with 0, 0; RunThumbnail and
 * RunResult key by URL + "/Thumbnail" and decode with 320, 180.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.ImageView;

import com.belmerex.api.http.HttpHelper;
import com.belmerex.demo.sewisesdk.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.xutils.http.RequestParams;

public class RxDownLoadImageView {

    /**
     * Shows the image in imageView; if every source fails, the view is left unchanged.
     */
    public static void Run(final Context context, final String imageUrl, final ImageView imageView) {

        final Pair<String, ImageView> pair = Pair.create(imageUrl, imageView);
        // A memory hit is applied synchronously, so the view can be set before Run returns.
        Bitmap bitmap = BitmapCacheTools.getInstance().getBitmapFromMemCache(pair.first);
        if (bitmap != null) {
            pair.second.setImageBitmap(bitmap);
            return;
        }

        // Schedulers.single() is one shared worker, so the lookups started by all four methods run
        // one after another; trampoline then keeps map on that same worker.
        Observable.just(pair)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.trampoline())
                .map(new Function<Pair<String, ImageView>, Pair<Bitmap, ImageView>>() {
                    @Override
                    public Pair<Bitmap, ImageView> apply(Pair<String, ImageView> pair) throws Exception {
                        // A MyCacheHelper hit is copied into the memory cache so the next call
                        // returns before any Rx work.
                        Bitmap bitmap = MyCacheHelper.getInstance(context).getBitmap(pair.first);
                        if (bitmap != null) {
                            BitmapCacheTools.getInstance().addBitmapToMemory(pair.first, bitmap);
                            return Pair.create(bitmap, pair.second);
                        }

                        // relative paths are resolved against the cloud base url
                        String urlStr = "";
                        if (pair.first.contains("http://") || pair.first.contains("https://")) {
                            urlStr = pair.first;
                        } else {
                            urlStr = context.getString(R.string.cloud_base_url) + pair.first;
                        }
                        RequestParams params = new RequestParams();
                        try {
                            // getSync blocks the single worker until the file is fetched; a failed
                            // request, a null file or a decode error all land in the catch below
                            // and fall through.
                            File file = HttpHelper.getSync(urlStr, File.class);
                            bitmap = BitmapTools.getLocalFileToBitmap(file.getPath(), 0, 0);
                            if (bitmap != null) {
                                BitmapCacheTools.getInstance().addBitmapToMemory(pair.first, bitmap);
                                MyCacheHelper.getInstance(context).putBitmap(pair.first, bitmap);
                                return Pair.create(bitmap, pair.second);
                            }
                        } catch (Throwable throwable) {
                            // Failures are only printed; the caller sees no error.
                            throwable.printStackTrace();
                        }
                        // RxJava 2 rejects a null from map as an error, and the empty onError
                        // swallows it, so a miss simply produces no onNext.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Bitmap, ImageView>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Pair<Bitmap, ImageView> value) {
                        // Runs on the main thread because of the observeOn just above.
                        value.second.setImageBitmap(value.first);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Caches under URL + "/Thumbnail", so a.png is stored as a.png/Thumbnail and never collides
     * with Run's entry for the same URL, while the download still uses the URL itself.
     */
    public static void RunThumbnail(final Context context, final String imageUrl, final ImageView imageView) {

        final Pair<String, ImageView> pair = Pair.create(imageUrl, imageView);

        // The thumbnail key is built here for the fast path and rebuilt identically inside map
        // from the same pair.
        final String urlThumbnail_ = pair.first + "/Thumbnail";
        Bitmap bitmap = BitmapCacheTools.getInstance().getBitmapFromMemCache(urlThumbnail_);
        if (bitmap != null) {
            pair.second.setImageBitmap(bitmap);
            return;
        }

        Observable.just(pair)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.trampoline())
                .map(new Function<Pair<String, ImageView>, Pair<Bitmap, ImageView>>() {
                    @Override
                    public Pair<Bitmap, ImageView> apply(Pair<String, ImageView> pair) throws Exception {
                        String urlThumbnail = pair.first + "/Thumbnail";
                        Bitmap bitmap = MyCacheHelper.getInstance(context).getBitmap(urlThumbnail);
                        if (bitmap != null) {
                            BitmapCacheTools.getInstance().addBitmapToMemory(urlThumbnail, bitmap);
                            return Pair.create(bitmap, pair.second);
                        }

                        String urlStr = "";
                        // Resolution uses the plain URL, not the thumbnail key, so the same remote
                        // file serves both variants.
                        if (pair.first.contains("http://") || pair.first.contains("https://")) {
                            urlStr = pair.first;
                        } else {
                            urlStr = context.getString(R.string.cloud_base_url) + pair.first;
                        }
                        try {
                            File file = HttpHelper.getSync(urlStr, File.class);
                            // The 320, 180 arguments are what sets this result apart from the 0, 0
                            // decode that Run stores under the plain URL key.
                            bitmap = BitmapTools.getLocalFileToBitmap(file.getPath(), 320, 180);
                            if (bitmap != null) {
                                BitmapCacheTools.getInstance().addBitmapToMemory(urlThumbnail, bitmap);
                                MyCacheHelper.getInstance(context).putBitmap(urlThumbnail, bitmap);
                                return Pair.create(bitmap, pair.second);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Bitmap, ImageView>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Pair<Bitmap, ImageView> value) {
                        value.second.setImageBitmap(value.first);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Callback used by RunResult and RunThumbnailResult; it is invoked on the main thread when the
     * result comes from the Rx chain, or on the caller's thread on a memory-cache hit.
     */
    public interface OnBitmapResult {
        void OnBitmapResult(Bitmap bitmap);
    }


    /**
     * Same keys and 320, 180 decode as RunThumbnail, but the result goes to a callback. The cached
     * fast path is taken only when result is non-null.
     */
    public static void RunResult(final Context context, final String imageUrl, final OnBitmapResult result) {

        final Pair<String, OnBitmapResult> pair = Pair.create(imageUrl, result);

        // For example, a URL u is looked up as u/Thumbnail, the same entry RunThumbnail fills.
        final String urlThumbnail_ = pair.first + "/Thumbnail";
        Bitmap bitmap = BitmapCacheTools.getInstance().getBitmapFromMemCache(urlThumbnail_);
        if (result != null && bitmap != null) {
            result.OnBitmapResult(bitmap);
            return;
        }

        Observable.just(pair)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.trampoline())
                .map(new Function<Pair<String, OnBitmapResult>, Pair<Bitmap, OnBitmapResult>>() {
                    @Override
                    public Pair<Bitmap, OnBitmapResult> apply(Pair<String, OnBitmapResult> pair) throws Exception {
                        String urlThumbnail = pair.first + "/Thumbnail";
                        Bitmap bitmap = MyCacheHelper.getInstance(context).getBitmap(urlThumbnail);
                        if (bitmap != null) {
                            BitmapCacheTools.getInstance().addBitmapToMemory(urlThumbnail, bitmap);
                            return Pair.create(bitmap, pair.second);
                        }

                        String urlStr = "";
                        if (pair.first.contains("http://") || pair.first.contains("https://")) {
                            urlStr = pair.first;
                        } else {
                            urlStr = context.getString(R.string.cloud_base_url) + pair.first;
                        }
                        try {
                            File file = HttpHelper.getSync(urlStr, File.class);
                            bitmap = BitmapTools.getLocalFileToBitmap(file.getPath(), 320, 180);
                            if (bitmap != null) {
                                BitmapCacheTools.getInstance().addBitmapToMemory(urlThumbnail, bitmap);
                                MyCacheHelper.getInstance(context).putBitmap(urlThumbnail, bitmap);
                                return Pair.create(bitmap, pair.second);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // Unlike RunThumbnail this returns a pair even when bitmap is null, so a
                        // total miss still reaches the callback, with a null bitmap.
                        return Pair.create(bitmap, pair.second);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Bitmap, OnBitmapResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Pair<Bitmap, OnBitmapResult> value) {
                        // value.first may be null here, after a failed download.
                        value.second.OnBitmapResult(value.first);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Uses the raw URL as cache key and the 0, 0 decode, the same as Run, so the two share cache
     * entries; the result goes to a callback instead of a view.
     */
    public static void RunThumbnailResult(final Context context, final String imageUrl, final OnBitmapResult result) {

        final Pair<String, OnBitmapResult> pair = Pair.create(imageUrl, result);
        Bitmap bitmap = BitmapCacheTools.getInstance().getBitmapFromMemCache(pair.first);
        if (result != null && bitmap != null) {
            result.OnBitmapResult(bitmap);
            return;
        }

        Observable.just(pair)
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.trampoline())
                .map(new Function<Pair<String, OnBitmapResult>, Pair<Bitmap, OnBitmapResult>>() {
                    @Override
                    public Pair<Bitmap, OnBitmapResult> apply(Pair<String, OnBitmapResult> pair) throws Exception {
                        // A second-tier hit is promoted to memory under the raw URL.
                        Bitmap bitmap = MyCacheHelper.getInstance(context).getBitmap(pair.first);
                        if (bitmap != null) {
                            BitmapCacheTools.getInstance().addBitmapToMemory(pair.first, bitmap);
                            return Pair.create(bitmap, pair.second);
                        }

                        String urlStr = "";
                        if (pair.first.contains("http://") || pair.first.contains("https://")) {
                            urlStr = pair.first;
                        } else {
                            urlStr = context.getString(R.string.cloud_base_url) + pair.first;
                        }
                        try {
                            File file = HttpHelper.getSync(urlStr, File.class);
                            bitmap = BitmapTools.getLocalFileToBitmap(file.getPath(), 0, 0);
                            if (bitmap != null) {
                                BitmapCacheTools.getInstance().addBitmapToMemory(pair.first, bitmap);
                                MyCacheHelper.getInstance(context).putBitmap(pair.first, bitmap);
                                return Pair.create(bitmap, pair.second);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // A null bitmap is passed on as well, so the callback learns of a failure.
                        return Pair.create(bitmap, pair.second);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Bitmap, OnBitmapResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Pair<Bitmap, OnBitmapResult> value) {
                        // Called on the main thread, with a bitmap that may be null.
                        value.second.OnBitmapResult(value.first);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
