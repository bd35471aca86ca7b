/*
 * Lets a web page ask the app, through a schema URI, for photos from the camera or the album,
 * uploads them and hands the uploaded image data to a JavaScript callback in the WebView. setData
 * must be called before run. run reads "path" (the upload scene) and "action", then opens the
 * camera, the album, or an action sheet whose clicks come back through onOtherButtonClick. The
 * host must forward picker results to onActivityResult, which sends a single album image or a
 * camera file to uploadImgAsync and a multi-select list to uploadImageList. mUri, mPath and
 * mCameraPath are state shared across these separate calls.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;

import com.fenrovio.android.util.Util_uriKt;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;
import com.fenrovio.util.Util_dateKt;
import com.fenrovio.util.Util_stringKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ms.view.alert.ActionSheet;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.managers.ImageContentListUploader;
import ucux.app.utils.PBIntentUtl;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.BitmapUtilKt;
import ucux.frame.util.PathUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.util.AppUtil;
import ucux.lib.config.Cnst;

public class JsGetPhotoHelper implements ActionSheet.ActionSheetListener {
    WebView mWebView;
    FragmentActivity mActivity;
    SchemaTarget mSchemaTarget;
    /**
     * Request URI from setData; every query-parameter read in this class dereferences it, so it
     * must be set before run and before any result arrives.
     */
    Uri mUri;
    /**
     * Absolute path of the pending camera capture, set when the camera is launched and read back
     * when its result comes in.
     */
    String mCameraPath;
    /**
     * Upload scene name passed to the attachment APIs; only assigned in run, so uploads depend on
     * run having been called first.
     */
    String mPath;

    public JsGetPhotoHelper(FragmentActivity context, SchemaTarget schemaTarget, WebView webView) {
        mActivity = context;
        mWebView = webView;
        mSchemaTarget = schemaTarget;
    }

    public void setData(Uri uri) {
        mUri = uri;
    }

    /**
     * Reads "maxcount": missing or empty gives 1, and unparsable text such as "abc" also leaves 1;
     * "9" gives 9, and "-3" gives -3, which callers treat like 1 because they only test for values
     * above 1.
     */
    private int maxCount() {
        String maxCount = mUri.getQueryParameter("maxcount");
        if (Util_stringKt.isNullOrEmpty(maxCount)) {
            maxCount = "1";
        }

        int i = 1;
        try {
            i = Integer.parseInt(maxCount);
        } catch (Exception ignored) {
        }

        return i;
    }

    private void getPhotoByAlbums() {
        try {
            int count = maxCount();
            // A count of 1 or less opens the single-image picker under RQ_GET_ALBUM_PHOTO; a
            // larger count opens the multi-picker capped at count under RQ_GET_ALBUM_PHOTOS, and
            // onActivityResult tells the two apart by these codes.
            if (count <= 1) {
                Intent it = PBIntentUtl.intentForSelectAlbums();
                mSchemaTarget.startActivityForResult(it, Cnst.RQ.RQ_GET_ALBUM_PHOTO);
            } else {
                Intent it = PBIntentUtl.intentForSelectMultiAlbums(mActivity, count, null);
                mSchemaTarget.startActivityForResult(it, Cnst.RQ.RQ_GET_ALBUM_PHOTOS);
            }
        } catch (Exception ex) {
            Intent it = PBIntentUtl.intentForSelectAlbums();
            mSchemaTarget.startActivityForResult(it, Cnst.RQ.RQ_GET_ALBUM_PHOTO);
        }
    }

    /**
     * Creates an empty jpg in the app image directory, named from the current time to the second,
     * and hands its file Uri to the camera so the photo is written there.
     */
    private void getPhotoByCamera() {
        File file = null;
        try {
            String dir = PathUtil.getImageDir(mActivity);
            String fileName = Util_dateKt.format(new Date(), "yyyyMMddHHmmss")+".jpg";
            file = AppUtil.createFile(dir, fileName);
        } catch (IOException ex) {
            if (file != null && file.exists()) {
                file.delete();
            }

            // If the file cannot be created, the user is told and the camera is never launched, so
            // mCameraPath keeps its old value.
            AppUtil.showToast(mActivity, "拍照处理失败。");
            return;
        }

        Uri uri = Uri.fromFile(file);

        Intent it = PBIntentUtl.intentForTakePhoto(uri);
        mSchemaTarget.startActivityForResult(it, Cnst.RQ.RQ_GET_CAMERA_PHOTO);
        // Stored so onActivityResult can find the captured file for RQ_GET_CAMERA_PHOTO.
        mCameraPath = file.getAbsolutePath();
    }

    //region Override Methods
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
        //取消
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            // Index 0 is the first button title set in run (the camera entry); any other index
            // opens the album, so the titles' order there must match this check.
            if (index == 0)
                getPhotoByCamera();
            else
                getPhotoByAlbums();

        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, ex);
        }
    }

    public void run() {
        // Missing or empty "path" falls back to the OpenApi scene name.
        mPath = mUri.getQueryParameter("path");
        if (Util_stringKt.isNullOrEmpty(mPath)) {
            mPath = Scence.OpenApi.name();
        }

        String action = mUri.getQueryParameter("action");
        // "action" is matched case-insensitively: "photo" opens the album, "camera" opens the
        // camera, and any other or missing value shows the action sheet with this object as its
        // listener.
        if ("photo".equalsIgnoreCase(action)) {
            getPhotoByAlbums();
        } else if ("camera".equalsIgnoreCase(action)) {
            getPhotoByCamera();
        } else {
            ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "相册")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, and the page's callback is not invoked at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            if (requestCode == Cnst.RQ.RQ_GET_ALBUM_PHOTO) {//相册
                // The picked content Uri is resolved to a filesystem path because the upload reads
                // the image from a path.
                String url = Util_uriKt.getReallyPath(data.getData(), mActivity);
                uploadImgAsync(url);
            } else if (requestCode == Cnst.RQ.RQ_GET_ALBUM_PHOTOS) {//多图
                // The multi-picker returns ImageItem parcelables under "extra_data"; an empty
                // selection only shows a toast and makes no callback.
                List<ImageItem> imageItems = data.getParcelableArrayListExtra("extra_data");
                if (Util_collectionKt.isNullOrEmpty(imageItems)) {
                    AppUtil.showToast(mActivity, "未选择任何图片");
                    return;
                }

                uploadImageList(imageItems);
            } else if (requestCode == Cnst.RQ.RQ_GET_CAMERA_PHOTO) {
                uploadImgAsync(mCameraPath);
                // Cleared after use so a later camera result cannot reupload the same file.
                mCameraPath = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, ex);
        }
    }
    //endregion

    //region Upload Api
    private void uploadImageList(List<ImageItem> imageItems) {
        // Type 0 items carry only their schema path, stored as the thumbnail; other items carry
        // both local and schema paths.
        List<ImageContent> imageContents = new ArrayList<>(imageItems.size());
        for (ImageItem image : imageItems) {
            ImageContent ic;
            if (image.getType() == 0) {
                ic = new ImageContent();
                ic.setThumbImg(image.getSchemaPath());
            } else {
                ic = new ImageContent();
                ic.setLocalPath(image.getLocalPath());
                ic.setSchemaPath(image.getSchemaPath());
            }

            imageContents.add(ic);
        }

        // The uploader's own completion listener is left empty; results are instead gathered by
        // the subscriber below, which sees each uploaded ImageContent.
        new ImageContentListUploader(mPath, imageContents, new ImageContentListUploader.Listener() {
            @Override
            public void onComplete(List<ImageContent> soucesList, List<ImageContent> successList) {

            }
        })
                .buildRequest()
                .compose(new ApiScheduler<>())
                .subscribe(new Subscriber<ImageContent>() {
                    SweetAlertDialog dialog;
                    // Collects every emitted ImageContent so the page gets one JSON array after
                    // the stream completes.
                    List<ImageContent> resultContents = new ArrayList<>();

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is created when the subscription starts, so
                        // onCompleted and onError always have a dialog to resolve.
                        dialog = AppUtil.showLoading(mActivity, "正在上传图片，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("ICLU", "onCompleted");
                        String callBack = mUri.getQueryParameter("callback");
                        String json = "";
                        // If nothing was emitted, the callback receives an empty string rather
                        // than an empty JSON array.
                        if (!Util_collectionKt.isNullOrEmpty(resultContents)) {
                            json = FastJsonKt.toJson(resultContents);
                        }

                        UriBsHelper.jsCallBack(mWebView, callBack, json);
                        AppUtil.toSuccess(dialog, "上传成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.d("ICLU", "onError");
                        String callBack = mUri.getQueryParameter("callback");
                        // On failure the page still gets its callback, with an empty value, before
                        // the dialog shows the error.
                        UriBsHelper.jsCallBack(mWebView, callBack, "");
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(ImageContent imageContent) {
                        Log.d("ICLU", "onNext");
                        resultContents.add(imageContent);
                    }
                });
    }

    /**
     * Uploads one local image and sends the resulting image description to the page's callback.
     */
    private void uploadImgAsync(String filePath) {
        Observable.just(filePath)
                .flatMap(new Func1<String, Observable<AttachmentApi>>() {
                    @Override
                    public Observable<AttachmentApi> call(String path) {
                        Observable<AttachmentApi> observable;
                        try {
                            // The extension comes from the path, with an image default; a suffix
                            // of png gives extName ".png" and the upload name "pic.png".
                            String extName = "." + AttachmentBiz.fetchSuffixOrDefaultForImage(path);
                            AttachmentProcessInfo info = AttachmentBiz.createJSPictureAttachInfo(mPath, extName);
                            observable = BaseApi.uploadFileAsync(info, "pic" + extName, BitmapUtilKt.getBitmapData(path));
                        } catch (Exception ex) {
                            // Failures while reading the bitmap or building the upload info become
                            // an error observable, so they reach onError instead of throwing out
                            // of flatMap.
                            observable = Observable.error(ex);
                        }

                        return observable;
                    }
                })
                .compose(new ApiScheduler<AttachmentApi>())
                .subscribe(new Subscriber<AttachmentApi>() {
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = AppUtil.showLoading(mActivity, "正在上传图片，请稍后...");
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the dialog reports the error here; no JavaScript callback is made
                        // on this path.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(AttachmentApi result) {
                        ImageContent ic = new ImageContent();
                        ic.setThumbImg(result.getThumbUrl());
                        ic.setLUrl(result.getUrl());
                        ic.setWidth(result.getSWidth());
                        ic.setHeight(result.getSHeight());

                        String json;
                        // When the page asked for more than one image, the reply is a one-element
                        // JSON array so it has the same shape as the multi-image path; otherwise
                        // it is a single JSON object. This also applies to camera captures.
                        if (maxCount() > 1) {
                            ImageContent[] temp = {ic};
                            json = FastJsonKt.toJson(temp);
                        } else {
                            json = FastJsonKt.toJson(ic);
                        }

                        String callBack = mUri.getQueryParameter("callback");
                        UriBsHelper.jsCallBack(mWebView, callBack, json);
                    }
                });
    }
    //endregion
}
