/*
 * A GL surface view that turns touches into two callbacks. A single tap is passed on as is. Pinch
 * gestures are folded into a running scale, which is reported as a zoom value. Both callbacks go
 * to the one listener set through setCameraPreviewFrameListenerListener. With no listener set,
 * both gestures are reported as not handled.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 摄像头预览：推流管理器在上面绘制画面；单击用来对焦，双指缩放用来调焦距
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface CameraPreviewFrameListener {
        boolean onCameraPreviewFrameSingleTapUp(MotionEvent e);

        /**
         * @param factor 0为不缩放，1为最大焦距
         */
        boolean onCameraPreviewFrameZoomValueChanged(float factor);
    }

    private CameraPreviewFrameListener mListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * 累计的缩放倍数，1到2之间
     */
    private float mScaleFactor = 1.0f;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener != null && mListener.onCameraPreviewFrameSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies in the gesture's step, clamps the result to 1..2, and reports it
                // minus 1, so the value is 0..1. For example, at 1.5 a step of 1.6 gives 2.4,
                // which is clamped to 2 and reported as 1.0.
                mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor * detector.getScaleFactor(), 2.0f));
                return mListener != null && mListener.onCameraPreviewFrameZoomValueChanged(mScaleFactor - 1.0f);
            }
        });
    }

    public void setCameraPreviewFrameListenerListener(CameraPreviewFrameListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector only sees events that the gesture detector did not consume.
        if (!mGestureDetector.onTouchEvent(event)) {
            return mScaleDetector.onTouchEvent(event);
        }
        return true;
    }
}
