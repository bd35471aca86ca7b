/*
 * Runs a pick-and-crop flow across several activity round trips. showDialog opens an action sheet.
 * onOtherButtonClick starts either the camera, writing into a fresh temp file, or the image
 * picker. The host forwards each result to onActivityResult, which passes the image to runCrop
 * and, once the crop returns, hands the result to the listener. mCaptureUri and mCropUri carry the
 * file locations between these steps, and any exception along the way is printed and shown to the
 * user through AppUtil instead of being thrown.
 */
package ucux.frame.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import java.io.File;

import ms.view.alert.ActionSheet;
import ucux.frame.util.AppUtil;
import ucux.frame.util.PathUtil;

/**
 * 封面图片的提供者：拍照或从相册选择，再按给定的宽高比例和尺寸裁剪。
 * 裁剪结果以 Bitmap(returnData 为 true) 或裁剪后文件的 Uri 交给 OnImageProvideListener。
 * 调用方在 onActivityResult 中把 REQUEST_CAPTURE/REQUEST_ALBUMS/REQUEST_CROP 的结果转给 onActivityResult。
 */
public class ImageCoverProvider implements ActionSheet.ActionSheetListener {

    /**
     * The codes are consecutive so the host can route all three here, and they must not match
     * request codes the host uses elsewhere.
     */
    public static final int REQUEST_CAPTURE = 0x3E1;
    public static final int REQUEST_ALBUMS = 0x3E2;
    public static final int REQUEST_CROP = 0x3E3;

    /**
     * Only one of the two is called per crop, chosen by returnData.
     */
    public interface OnImageProvideListener {
        void onImageProvideBack(Bitmap bitmap);

        void onImageProvideBack(Uri uri);
    }

    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private OnImageProvideListener mListener;
    /**
     * These are passed straight into the crop intent; for example, 1, 1, 300, 300 asks for a
     * square 300 by 300 image.
     */
    private int mAspectX, mAspectY, mOutputX, mOutputY;
    private boolean mReturnData;

    private Uri mCaptureUri;
    private Uri mCropUri;

    public ImageCoverProvider(Activity activity, FragmentManager fragmentManager, OnImageProvideListener listener,
                              int aspectX, int aspectY, int outputX, int outputY, boolean returnData) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mListener = listener;
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutputX = outputX;
        mOutputY = outputY;
        mReturnData = returnData;
    }

    public void showDialog() {
        // The camera button comes first at index 0 and the album second at index 1, which is the
        // order onOtherButtonClick relies on.
        ActionSheet.createBuilder(mActivity, mFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                // With EXTRA_OUTPUT set, the camera saves the full photo into this file rather
                // than returning only a thumbnail in the result.
                File file = AppUtil.createFile(PathUtil.getTempImagePath(mActivity));
                mCaptureUri = Uri.fromFile(file);
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                // The intent is started from the activity, so the result arrives in the activity's
                // onActivityResult and must be passed on here.
                mActivity.startActivityForResult(it, REQUEST_CAPTURE);
            } else {
                Intent it = new Intent(Intent.ACTION_PICK);
                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(it, REQUEST_ALBUMS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, picker or crop ends the flow without any listener call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // The camera result is read from the file the camera was told to write, and data is
            // not used.
            if (requestCode == REQUEST_CAPTURE) {
                if (mCaptureUri != null)
                    runCrop(mCaptureUri);
            } else if (requestCode == REQUEST_ALBUMS) {
                if (data != null && data.getData() != null)
                    runCrop(data.getData());
            } else if (requestCode == REQUEST_CROP) {
                if (mReturnData) {
                    if (data != null && data.getExtras() != null) {
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        mListener.onImageProvideBack(bitmap);
                    }
                } else if (mCropUri != null) {
                    mListener.onImageProvideBack(mCropUri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    private void runCrop(Uri fromUri) throws Exception {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", mAspectX);
        intent.putExtra("aspectY", mAspectY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", mReturnData);
        if (!mReturnData) {
            // 不返回数据时裁剪结果写入新文件
            File file = AppUtil.createFile(PathUtil.getTempImagePath(mActivity).replace(".jpg", "_crop.jpg"));
            // The crop file name swaps every .jpg in the temp path for _crop.jpg, so a.jpg becomes
            // a_crop.jpg, while a path without .jpg keeps its name.
            mCropUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }
}
