/*
 * Opens the camera when the preview surface is created and decodes each preview frame with ZXing
 * until one yields a result. The first result sets mHandled and releases the camera. Depending on
 * extra_type, the text is either returned as "result" with RESULT_OK or handed to DelegateManager,
 * and then the screen closes. The camera is released in surfaceDestroyed, in onDestroy and after a
 * result. releaseCamera does nothing once mCamera is null, so these calls may come in any order.
 */
package ucux.app.pbcoms;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ucux.app.R;
import ucux.frame.delegate.DelegateManager;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 扫一扫：相机预览中识别二维码。
 * extra_type 2：结果以 "result" 返回给调用者；extra_type 1：结果直接交给应用处理。
 */
public class QRCodeScannerActivity extends BaseActivityWithSkin implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    private Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Set by the first result, so frames still arriving before release are ignored and the result
     * is handled once.
     */
    private boolean mHandled = false;
    private TextView mTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        applyThemeColorStatusBar();
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("扫一扫");
        mTipText = (TextView) findViewById(R.id.tv_scan_tip);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_scan);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null on a device without a back-facing camera; that case shows
            // the same tip as a failure to open.
            mCamera = Camera.open();
            if (mCamera == null) {
                mTipText.setText("无法打开相机");
                return;
            }
            // Rotates only the on-screen preview for portrait; the frame bytes given to
            // onPreviewFrame stay in the camera's own orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            mTipText.setText("无法打开相机");
            // A camera that opened but failed in a later step is released here, so this screen
            // does not keep holding it.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mHandled || data == null) return;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The whole frame is used as the crop, without mirroring. Only the luminance bytes at
            // the start of the preview data are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // When a frame holds no code, decoding throws; the exception ends in the empty catch
            // and the next frame tries again.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            onScanResult(result.getText());
        } catch (Exception e) {
            // 本帧未识别到，继续下一帧
        } finally {
            // The reader is reset after every frame, whether decoding succeeded or not, so no
            // state carries over to the next one.
            mReader.reset();
        }
    }

    private void onScanResult(String text) {
        mHandled = true;
        // The camera is released before finishing, so no further frames arrive.
        releaseCamera();
        // Without extra_type the default 1 applies, and the result goes to DelegateManager.
        if (getIntent().getIntExtra("extra_type", 1) == 2) {
            Intent it = new Intent();
            it.putExtra("result", text);
            setResult(RESULT_OK, it);
        } else {
            DelegateManager.instance().handleQRResult(this, text);
        }
        finish();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
