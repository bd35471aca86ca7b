/*
 * A ViewPager that paints layers around its pages: a background bitmap stretched behind them, then
 * an annotation bitmap and a cursor image over them. Both overlays are placed inside the displayed
 * image area of the first child ImageView and shifted by the current page's offset. The cursor
 * position is stored as fractions (mouseX, mouseY) of that area. A quick tap inside the image
 * moves the cursor there, a tap on the cursor hides it, and each change goes to
 * OnValueSizeListener scaled by 100. The image area comes from the child's image-matrix
 * translation, and imageWidth/imageHight keep its size from the last draw.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belmerex.api.MyLog;
import com.belmerex.api.player.widget.media.OnValueSizeListener;
import com.belmerex.api.tools.DrawPPTImageTools;
import com.belmerex.demo.sewisesdk.R;

public class MouseViewPager extends ViewPager {
    private float density = 1.0f;


    /**
     * Size of the displayed image area, refreshed on each dispatchDraw; 0 until a child with a
     * drawable has been drawn.
     */
    private float imageWidth = 0;
    private float imageHight = 0;
    /**
     * Fractions of the image area, not percent; the cursor is drawn only when both are above 0, so
     * -1 hides it.
     */
    private float mouseX = 0.8f;//百分比
    private float mouseY = 0.1f;//百分比

    private float currentX;
    private float currentY;

    /**
     * Loaded from R.drawable.mouse in initView; setMouse(Bitmap) can replace it.
     */
    private Bitmap mouse;
    private static final String TAG = MouseViewPager.class.getSimpleName();


    /***
     * 设置画笔数据实体类
     */
    private DrawPPTImageTools drawPPTImageTools;
    private OnValueSizeListener mOnValueSizeListener;
    private Paint pptPaint;
    private Bitmap drawPPtBitmap;

    private Bitmap bgBitmap;

    public MouseViewPager(Context context) {
        super(context);
        initView(context);
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHight() {
        return imageHight;
    }

    /**
     * Passing null removes the background layer.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        postInvalidate();
    }

    public void setMouse(Bitmap mouse) {
        this.mouse = mouse;
        postInvalidate();
    }

    public void setOnValueSizeListener(OnValueSizeListener onValueSizeListener) {
        this.mOnValueSizeListener = onValueSizeListener;
    }

    public void setDrawPPTImageTools(DrawPPTImageTools drawPPTImageTools) {
        this.drawPPTImageTools = drawPPTImageTools;
    }

    public DrawPPTImageTools getDrawPPTImageTools() {
        return drawPPTImageTools;
    }

    public void setDrawPPtBitmap(Bitmap drawPPtBitmap) {
        this.drawPPtBitmap = drawPPtBitmap;
        postInvalidate();
    }

    /**
     * Only drops the reference to the annotation bitmap.
     */
    public void clearCanvasDataList() {
        drawPPtBitmap = null;
        postInvalidate();
    }

    /**
     * Takes fractions of the image area; e.g. 0.8 and 0.1 put the cursor 80% across and 10% down,
     * and non-positive values hide it.
     */
    public void setMouse(float mouseX, float mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        postInvalidate();
    }

    public MouseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        mouse = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.mouse);
        pptPaint = new Paint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The background bitmap is drawn before the children, so it sits behind the pages while
        // the annotation layer and cursor paint over them.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            RectF mRectF = new RectF();
            mRectF.top = 0;
            mRectF.left = 0;
            mRectF.right = getWidth();
            mRectF.bottom = getHeight();
            canvas.drawBitmap(bgBitmap, null, mRectF, null);
        }

        super.dispatchDraw(canvas);

        // The first child is the reference page and must be an ImageView, or the cast throws
        // ClassCastException.
        if (getChildCount() >= 1) {
            View view = getChildAt(0);

            RectF rectF = getImgDisplaySize((ImageView) view);

            if (rectF != null) {
                imageWidth = rectF.width();
                imageHight = rectF.height();
                if (drawPPtBitmap != null && !drawPPtBitmap.isRecycled()) {
                    RectF bRectF = new RectF(rectF);
                    // Page content is offset by the pager's scroll, so the overlay moves by the
                    // current index times the page width; e.g. page 2 at width 1080 adds 2160.
                    bRectF.left = rectF.left + getCurrentItem() * view.getWidth();
                    bRectF.right = rectF.right + getCurrentItem() * view.getWidth();

                    canvas.drawBitmap(drawPPtBitmap, null, bRectF, pptPaint);
                }

                if (mouse != null && !mouse.isRecycled() && mouseX > 0.0f && mouseY > 0.0f) {
                    float num_x = (rectF.width() * mouseX) + rectF.left;
                    float num_y = (rectF.height() * mouseY) + rectF.top;

                    // The cursor's top-left corner is placed at the stored point.
                    canvas.drawBitmap(mouse, (num_x) + getCurrentItem() * view.getWidth(), num_y, null);
                }
            }

        }


    }

    /***
     * 根据图片矩阵的平移量计算图片在控件中的显示区域
     * @param v
     * @return
     */
    private RectF getImgDisplaySize(ImageView v) {
        // Reads the translation entries (indices 2 and 5) of the image matrix as the left and top
        // insets and mirrors them for right and bottom, taken against the pager's own size. E.g. a
        // 1080x1920 pager with translation 0, 460 gives 0, 460, 1080, 1460. Returns null when the
        // ImageView has no drawable.
        Drawable d = v.getDrawable();
        RectF r = null;
        if (d != null) {
            Matrix matrix = v.getImageMatrix();
            float[] f1 = new float[10];
            matrix.getValues(f1);
            float w = f1[2];
            float h = f1[5];
            r = new RectF();
            r.top = h;
            r.bottom = getHeight() - h;
            r.left = w;
            r.right = getWidth() - w;
        }
        return r;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    /**
     * Time of the last ACTION_DOWN in milliseconds, used to tell a tap from a swipe.
     */
    private long stime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                stime = System.currentTimeMillis();
                currentX = ev.getX();
                currentY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A tap is handled only with more than one child, when it lasts under 200 ms and
                // lands strictly inside the image area; touch coordinates are view-relative, so no
                // page offset is added.
                if (getChildCount() > 1) {
                    View view = getChildAt(0);
                    RectF rectF = getImgDisplaySize((ImageView) view);
                    if (rectF != null && System.currentTimeMillis() - stime < 200) {
                        if (ev.getX() > rectF.left && ev.getX() < rectF.right && ev.getY() > rectF.top && ev.getY() < rectF.bottom) {
                            // The hit test uses image-relative fractions, the same as drawing, so
                            // the hit box is centred on the drawn cursor's corner.
                            float num_x = (rectF.width() * mouseX) + rectF.left;
                            float num_y = (rectF.height() * mouseY) + rectF.top;
                            MyLog.i(TAG, "点击的地方x:" + num_x);
                            MyLog.i(TAG, "点击的地方y:" + num_y);
                            MyLog.i(TAG, "点击的地方getX:" + ev.getX());
                            MyLog.i(TAG, "点击的地方getY:" + ev.getY());
                            // A tap on the cursor hides it: both fractions become -1 and the
                            // listener receives -100, -100.
                            if (mouse != null && ev.getX() > num_x - mouse.getWidth() && ev.getX() < num_x + mouse.getWidth() && ev.getY() > num_y - mouse.getHeight() && ev.getY() < num_y + mouse.getHeight()) {
                                MyLog.i(TAG, "来来来");
                                mouseX = -1.0f;
                                mouseY = -1.0f;
                                if (mOnValueSizeListener != null) {
                                    mOnValueSizeListener.onMouse((mouseX * 100), (mouseY * 100));
                                }

                            } else {
                                float num_2x = (ev.getX() - rectF.left);
                                float num_2y = (ev.getY() - rectF.top);
                                // E.g. image area at left 0, top 460, size 1080x1000, tap at (540,
                                // 960): both fractions become 0.5 and the listener receives 50,
                                // 50.
                                mouseX = num_2x / rectF.width();
                                mouseY = num_2y / rectF.height();
                                MyLog.i(TAG, "mouseX:" + mouseX);
                                MyLog.i(TAG, "mouseY:" + mouseY);
                                if (mOnValueSizeListener != null) {
                                    mOnValueSizeListener.onMouse((mouseX * 100), (mouseY * 100));
                                }
                            }

                        }
                    }

                }
                break;
        }
        // Passes the event on to ViewPager so swiping between pages still works.
        postInvalidate();
        return super.onTouchEvent(ev);
    }

}
