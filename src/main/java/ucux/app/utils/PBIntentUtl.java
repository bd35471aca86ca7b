/*
 * Collects static helpers that build Intents for in-app screens and system actions and launch them
 * from an Activity, Fragment or plain Context. Calls that pass a request code expect the caller's
 * onActivityResult to read the outcome under that code, while Context-only variants start the
 * screen without any result. The two sharing paths first run the content through an asynchronous
 * preparation step, then open a share dialog with the prepared content. The class keeps no state,
 * so every call is independent.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.ImageScanActivity;
import ucux.app.activitys.ImageSelectActivity;
import ucux.app.activitys.NumberCodeActivity;
import ucux.app.activitys.QRCodeCardActivity;
import ucux.app.browser.v2.InnerBrowserActivity;
import ucux.app.components.ChoiceRelationShipAcitivity;
import ucux.app.contact.SelectContactActivity;
import ucux.app.entity.ContactScene;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.managers.uri.UriHelper;
import ucux.app.pbcoms.QRCodeScannerActivity;
import ucux.app.views.share.ShareDialog;
import ucux.core.mgr.AlertBuilder;
import ucux.core.model.ScanEntity;
import ucux.core.net.base.ApiScheduler;
import ucux.frame.util.PathUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.frame.biz.CommonBiz;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.util.DateFormater;

public class PBIntentUtl {

    /**
     * The title and the password flag travel under the generic keys "extra_title" and
     * "extra_boolean", which the number-entry screen must read back under the same names.
     */
    public static void getNumberCodeActivity(Activity activity, int requestCode, String title, boolean isPassword) {
        Intent it = new Intent(activity, NumberCodeActivity.class);
        it.putExtra("extra_title", title);
        it.putExtra("extra_boolean", isPassword);
        activity.startActivityForResult(it, requestCode);
    }


    public static void getVoteContent(Activity activity, int requestCode) {
    }

    public static void getQuestionQuerry(Activity activity, int requestCode) {
    }

    public static void runChoiceRelationshipActy(Activity activity, int requestCode) {
        Intent it = new Intent(activity, ChoiceRelationShipAcitivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * The camera app writes the full-size photo to the given uri rather than returning it, so the
     * caller must create that uri beforehand and read the file once the result for requestCode
     * arrives.
     */
    public static void runTakePhoto(Activity activity, Uri uri, int requestCode) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Makes a new file in the app's image directory, named by the current time to the second, and
     * points the camera at it. The returned uri is where the photo lands and is null when file
     * creation throws IOException, so callers must check for null before waiting on the result.
     */
    public static Uri runTakePhoto(Fragment fragment, int requestCode) {
        File file = null;
        Uri uri;
        try {
            file = AppUtil.createFile(PathUtil.getImageDir(fragment.getContext()), DateFormater.toString(new Date(), "yyyyMMddHHmmss"));
            uri = Uri.fromFile(file);
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            fragment.startActivityForResult(it, requestCode);
        } catch (IOException e) {
            // A file may already exist when the IOException is thrown, so it is removed to avoid
            // leaving an empty image behind.
            if (file != null && file.exists()) {
                file.delete();
            }
            uri = null;
        }
        return uri;
    }

    /**
     * Builds the same capture request as runTakePhoto without starting it, so the caller can
     * launch it from its own component.
     */
    public static Intent intentForTakePhoto(Uri uri) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return it;
    }

    public static void runSelectAlbums(Activity activity, int requestCode) {
        Intent it = intentForSelectAlbums();
        activity.startActivityForResult(it, requestCode);
    }

    public static Intent intentForSelectAlbums() {
        // ACTION_PICK on the external images table with an image type limits the picker to a
        // single image from the shared gallery.
        Intent it = new Intent(Intent.ACTION_PICK);
        it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return it;
    }

    /**
     * Sends the crop request with a fixed set of extras: scaling on, face detection off, JPEG
     * format, and return-data true, so the cropped bitmap comes back inside the result intent
     * instead of in a file.
     */
    public static void runCrop(Activity activity, int requestCode, Uri fromUri, Uri toUri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the same crop extras as the overload above, so a change to one should usually be made
     * to both.
     */
    public static void runCrop(Activity activity, int requestCode, Uri fromUri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null image list means nothing is preselected, so the selection screen opens empty.
     */
    public static void runSelectMultImg(Activity activity, int requestCode, int maxCnt) {
        runSelectMultImg(activity, requestCode, maxCnt, null);
    }

    public static void runSelectMultImg(Activity activity, int requestCode, int maxCnt, ArrayList<ImageItem> imageList) {
        Intent it = intentForSelectMultiAlbums(activity, maxCnt, imageList);
        activity.startActivityForResult(it, requestCode);
    }

    public static void runSelectMultImg(Fragment fragment, int requestCode, int maxCnt, ArrayList<ImageItem> imageList) {
        Intent it = intentForSelectMultiAlbums(fragment.getContext(), maxCnt, imageList);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * The limit goes under "extra_integer", and the list is attached only when it has at least one
     * item, so a null list and an empty list both arrive as a missing "extra_data" extra.
     */
    public static Intent intentForSelectMultiAlbums(Context context, int maxCnt,
                                                    @Nullable ArrayList<ImageItem> imageList){
        Intent it = new Intent(context, ImageSelectActivity.class);
        it.putExtra("extra_integer", maxCnt);
        if(imageList != null && imageList.size() > 0){
            it.putParcelableArrayListExtra("extra_data", imageList);
        }
        return it;
    }

    /**
     * The transition animation is applied right after the launch so it plays for the screen that
     * was just started.
     */
    public static void runSelectContact(Activity activity, ContactScene scene, int requestCode) {
        Intent it = new Intent(activity, SelectContactActivity.class);
        it.putExtra("extra_data", scene);
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Starts the contact picker without asking for a result, so any choice must be handled inside
     * the picker rather than returned here.
     */
    public static void runSelectContact(Context context, ContactScene scene) {
        Intent it = new Intent(context, SelectContactActivity.class);
        it.putExtra("extra_data", scene);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The scan entity travels under "extra_data", the same key the contact scene uses for its
     * screen.
     */
    public static void runImageScan(Context context, ScanEntity entity){
        Intent it = new Intent(context, ImageScanActivity.class);
        it.putExtra("extra_data", entity);
        context.startActivity(it);
    }

    /**
     * A bare url is wrapped in an InnerBrowserEntity and sent through the shared private launcher,
     * just as the WebPageContent overload does.
     */
    public static void runInnerBrowser(Context context, String url){
        InnerBrowserEntity entity = new InnerBrowserEntity(url);
        runInnerBrowser(context, entity);
    }

    /**
     * Builds the intent directly instead of using the private helper because this variant needs
     * startActivityForResult on an Activity.
     */
    public static void runInnerBrowser(Activity context, String url, int requestCode) {
        InnerBrowserEntity entity = new InnerBrowserEntity(url);
        Intent it = InnerBrowserActivity.Companion.newIntent(context, entity, false);
        context.startActivityForResult(it, requestCode);
    }

    public static void runInnerBrowser(Context context, WebPageContent content) {
        InnerBrowserEntity entity = new InnerBrowserEntity(content);
        runInnerBrowser(context, entity);
    }

    /**
     * Common end point for the Context overloads: it builds the browser intent and starts it
     * without a request code.
     */
    private static void runInnerBrowser(Context context, InnerBrowserEntity entity) {
        Intent it = InnerBrowserActivity.Companion.newIntent(context, entity, false);
        context.startActivity(it);
    }

    /**
     * Prepares the content asynchronously and shows a share dialog built from the prepared result,
     * not from the content passed in.
     */
    public static void shareContent(final Context context,
                                    final BaseContent baseContent, final ShareConfig.ShareType shareType) {
        CommonBiz.INSTANCE.wrapParamForOutletContent(baseContent)
                .compose(new ApiScheduler<BaseContent>())
                .subscribe(new DefaultSubscriber<BaseContent>() {

                    // Created in onStart and used later in onNext and onError, so this field works
                    // only if onStart runs before any item or error arrives.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        ucux.frame.util.AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(BaseContent bc) {
                        // The loading dialog is dismissed before the share dialog is shown, so the
                        // two never stay open together.
                        dialog.dismiss();
                        ShareConfig config = CommonBiz.INSTANCE
                                .createShareConfig(shareType, bc);
                        ShareDialog shareDialog = new ShareDialog(context, config);
                        shareDialog.show();
                    }

                    @Override
                    public void onStart() {
                        // The loading alert appears as soon as the subscription starts, covering
                        // the wait for the preparation step.
                        dialog = AlertBuilder.buildLoadingAlert(
                                context, "准备分享，请稍后...", true);
                    }
                });
    }


    /**
     * Follows the same flow as the overload above, but also passes targetUrl into the share
     * config.
     */
    @Deprecated
    public static void shareContent(final Context context,
                                    final BaseContent baseContent, final ShareConfig.ShareType shareType, final String targetUrl) {
        CommonBiz.INSTANCE.wrapParamForOutletContent(baseContent)
                .compose(new ApiScheduler<BaseContent>())
                .subscribe(new DefaultSubscriber<BaseContent>() {

                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        ucux.frame.util.AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(BaseContent bc) {
                        dialog.dismiss();
                        ShareConfig config = CommonBiz.INSTANCE
                                .createShareConfig(shareType, bc,targetUrl);
                        ShareDialog shareDialog = new ShareDialog(context, config);
                        shareDialog.show();
                    }

                    @Override
                    public void onStart() {
                        dialog = AlertBuilder.buildLoadingAlert(
                                context, "准备分享，请稍后...", true);
                    }
                });
    }


    public static void runQRCodeCardActy(Context context, VCardContent content, String bottomTip) {
        QRCodeCardActivity.Companion.startQRCodeActivity(context, content, bottomTip);
    }

    public static void runQRCodeCardActivity(Context context, VCardContent content, String bottomTip, String customDesc) {
        QRCodeCardActivity.Companion.startQRCodeActivity(context, content, bottomTip, customDesc);
    }

    public static void runQRCodeScanActy(Activity activity, int requestCode){
        Intent it = intentForGetQRCodeScan(activity);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * The result-returning scan sets extra_type to 2, while the plain launch below sets 1, so the
     * scanner can tell whether a caller is waiting for its result.
     */
    public static Intent intentForGetQRCodeScan(Context context) {
        Intent it = new Intent(context, QRCodeScannerActivity.class);
        it.putExtra("extra_type", 2);
        return it;
    }

    /**
     * Starts the scanner without a request code, so the scanner handles the scan outcome itself.
     */
    public static void runQRCodeScanActy(Context activity) {
        Intent it = new Intent(activity, QRCodeScannerActivity.class);
        it.putExtra("extra_type", 1);
        activity.startActivity(it);
    }

    /**
     * CATEGORY_OPENABLE limits results to content that can be opened as a stream, and wrapping it
     * in a chooser shows the app list with its title on every call.
     */
    public static Intent intentForFileChoose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, "选择文件");
    }

    public static void runForwordToPM(Context context, BaseContent baseContent) {
        UriHelper.forwardToPm(context, baseContent);
    }

    /**
     * Uses an app-defined action with a uri built from the group id, so which screen opens depends
     * on the activity that handles this action and uri.
     */
    public static void runAlbumActivity(Context context, long gid){
        Intent it = new Intent("ucux.intent.action.VIEW");
        Uri uri = UriBiz.getAlbumUri(gid);
        it.setData(uri);
        context.startActivity(it);
    }

    /**
     * Nothing happens when the path does not name a non-empty regular file; the toast appears only
     * when something inside the try block throws.
     */
    public static void installApk(Context context, String filePath){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            if (file.length() > 0 && file.exists() && file.isFile()) {
                // FLAG_ACTIVITY_NEW_TASK lets the installer start from a Context that is not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + filePath),
                        "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        } catch (Exception e) {
            Toast.makeText(context, "安装失败" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 进入应用市场搜索指定包名的应用
     *
     * @param context     上下文
     * @param packageName 指定包名
     */
    public static void installApkFromMarket(Context context, String packageName) {
        // Opening a market: uri throws ActivityNotFoundException when no app handles that scheme,
        // and the catch turns that into a short toast instead of a crash.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "找不到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
