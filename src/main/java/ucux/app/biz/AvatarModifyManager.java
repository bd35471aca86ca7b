/*
 * Keeps one pending camera target, mCaptureUri, between startCapture and the matching result, so
 * the same instance must receive onActivityResult for a capture to be handled. Both the album pick
 * and the camera feed cropOrDeliver. A crop result comes back only through REQUEST_CROP. When no
 * crop screen exists, the image is decoded in place and the listener is called at once. A cancel
 * or a failed decode ends without any listener call.
 */
package ucux.app.biz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.InputStream;

import ms.view.alert.ActionSheet;

/**
 * Changes an avatar: asks "拍照" or "从手机相册选择", crops the photo to a square (when a crop screen
 * exists) and hands the result to the listener as a bitmap. The screen forwards its results with
 * the three request codes to onActivityResult.
 */
public class AvatarModifyManager {

    /**
     * The three codes must differ so onActivityResult can tell the steps apart, and the host
     * screen must not use them for its own requests.
     */
    public static final int REQUEST_ALBUMS = 0x0B01;
    public static final int REQUEST_CAPTURE = 0x0B02;
    public static final int REQUEST_CROP = 0x0B03;

    /** Size of the cropped avatar, in pixels. */
    private static final int AVATAR_SIZE = 200;

    public interface OnAvatarBitmapListener {
        void onAvatarBack(Bitmap bitmap);
    }

    private final Activity mActivity;
    private final FragmentManager mFragmentManager;
    private final OnAvatarBitmapListener mListener;
    /**
     * Set by startCapture and read only on REQUEST_CAPTURE. A newly built instance starts with it
     * null, so it drops a capture result.
     */
    private Uri mCaptureUri;

    public AvatarModifyManager(Activity activity, FragmentManager fm, OnAvatarBitmapListener listener) {
        mActivity = activity;
        mFragmentManager = fm;
        mListener = listener;
    }

    public void showDialog() {
        ActionSheet.createBuilder(mActivity, mFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从手机相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is 拍照, the first title given to setOtherButtonTitles. Any other
                        // index opens the gallery picker.
                        if (index == 0) {
                            startCapture();
                        } else {
                            Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            it.setType("image/*");
                            mActivity.startActivityForResult(it, REQUEST_ALBUMS);
                        }
                    }
                }).show();
    }

    private void startCapture() {
        // The internal cache is used when getExternalCacheDir returns null. The timestamp gives
        // each capture its own file name.
        File file = new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir(),
                "avatar_" + System.currentTimeMillis() + ".jpg");
        mCaptureUri = Uri.fromFile(file);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
        mActivity.startActivityForResult(it, REQUEST_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_ALBUMS) {
            if (data != null && data.getData() != null) cropOrDeliver(data.getData());
        } else if (requestCode == REQUEST_CAPTURE) {
            if (mCaptureUri != null) cropOrDeliver(mCaptureUri);
        } else if (requestCode == REQUEST_CROP) {
            // The crop screen returns the bitmap inline under the "data" extra because return-data
            // is requested. If the extra is missing, the listener is not called.
            Bitmap bmp = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
            if (bmp != null) mListener.onAvatarBack(bmp);
        }
    }

    /** Opens the system crop screen; without one the picked image is scaled down and delivered. */
    private void cropOrDeliver(Uri uri) {
        // Not every device resolves this crop action, hence the resolveActivity check below.
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(uri, "image/*");
        // A 1:1 aspect and outputX/outputY ask for a square AVATAR_SIZE result.
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", AVATAR_SIZE);
        crop.putExtra("outputY", AVATAR_SIZE);
        crop.putExtra("return-data", true);
        // The activity is started only when some activity resolves the intent. Otherwise
        // startActivityForResult would throw ActivityNotFoundException.
        if (crop.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        Bitmap bmp = decodeScaled(uri);
        if (bmp != null) mListener.onAvatarBack(bmp);
    }

    private Bitmap decodeScaled(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            // This picks the largest power-of-two sample that keeps both sides at least
            // AVATAR_SIZE. For 1600×1200, halving gives 800×600 and then 400×300, but 200×150
            // fails on height, so sample is 4. If the bounds pass failed, the sizes are -1 and
            // sample stays 1.
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= AVATAR_SIZE && opts.outHeight / (sample * 2) >= AVATAR_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            // The stream is reopened because the bounds pass consumed the first one.
            try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
