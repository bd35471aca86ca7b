/*
 * A view that draws a background image fitted to its height and centred, then a single shape
 * described by a DrawPPTUtil on top of it: a rectangle, circle, line, text or freehand path.
 * Touches append points to the util's spot list as fractions of the image's drawn area, or of the
 * whole view when no background was set, and onDraw replays that list as a path, so strokes grow
 * live. setBackgroundBitmap creates rectF_bg and onDraw fills in its edges, and the same rectangle
 * maps touches back to fractions. When there is no spot list to draw into, a short press fires
 * OnTouchListion.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmerex.api.MyLog;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.DrawPPTUtil;

public class DrawPPTView extends View {


    /**
     * Screen density, used to scale the fixed 25-unit shape size and margins to device pixels.
     */
    private float density;

    private Bitmap bitmap;

    private Paint myPaint;
    private Path path;
    /**
     * Created empty by setBackgroundBitmap and given its edges on every onDraw; once it is
     * non-null, touch and path coordinates are measured against the image area instead of the
     * whole view.
     */
    RectF rectF_bg;

    private DrawPPTUtil mDrawPPTUtil;
    private OnTouchListion onTouchListion;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to detect a short tap.
     */
    private long onTouchTime=0;


    /**
     * A null bitmap is ignored, so the previous background stays in place.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            rectF_bg = new RectF();
            this.bitmap = bitmap;
            postInvalidate();
        }
    }

    public void setOnTouchListion(OnTouchListion onTouchListion) {
        this.onTouchListion = onTouchListion;
    }

    public DrawPPTView(Context context) {
        super(context);
        init(context);
    }

    public DrawPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        myPaint = new Paint();

        density = context.getResources().getDisplayMetrics().density;
        path = new Path();
    }

    /**
     * Keeps a reference, not a copy: each redraw reads the util's type, colour and size, and
     * onTouchEvent adds points to its spot list, so the caller and this view share that list.
     */
    public void draw(DrawPPTUtil mDrawPPTUtil) {
        this.mDrawPPTUtil = mDrawPPTUtil;
        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // The image is scaled to the full view height and its width follows the aspect ratio; e.g.
        // a 400x300 image in a 1000x600 view gives rctWidth 800, left 100 and right 900. An image
        // wider than the view gets a negative left edge and is cropped on both sides.
        if (bitmap != null && !bitmap.isRecycled() && rectF_bg != null) {
            //图片的宽度
            int imgWidth = bitmap.getWidth();
            //图片的高度
            int imgHeight = bitmap.getHeight();
            //图片的宽高比
            double imgWH = (double) imgWidth / (double) imgHeight;

            //根据底图的宽高比 乘以 高 就知道 图片实际的宽度 有了宽就知道了 左右 有了高就知道上下
            double rctWidth = imgWH * getHeight();

            rectF_bg.top = 0;
            rectF_bg.bottom = getHeight();

            // The subtraction is done in long arithmetic, so /2 drops the half pixel of an odd
            // difference.
            rectF_bg.left = (getWidth() - Math.round(rctWidth)) / 2;
            rectF_bg.right = rectF_bg.left + Math.round(rctWidth);

            canvas.drawBitmap(bitmap, null, rectF_bg, myPaint);
        }

        // An empty type draws nothing over the background.
        if (mDrawPPTUtil != null && !TextUtils.isEmpty(mDrawPPTUtil.getType())) {
            //设置透明度
            int ala = (int) (mDrawPPTUtil.getAlpha() * 255);
            // 0 draws outlines only; any other value fills.
            if (mDrawPPTUtil.getIsFill() == 0) {
                myPaint.setStyle(Paint.Style.STROKE);
            } else {

                myPaint.setStyle(Paint.Style.FILL);
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            myPaint.setColor(Color.parseColor(mDrawPPTUtil.getColor()));
            // The one size value serves as both the stroke width and the text size.
            myPaint.setStrokeWidth(mDrawPPTUtil.getSize());

            myPaint.setTextSize(mDrawPPTUtil.getSize());

            myPaint.setAlpha(ala);
            // 正方形
            switch (mDrawPPTUtil.getType()) {
                case "rect":
                    // A square 50 density-scaled units wide, centred in the view.
                    canvas.drawRect(getWidth() / 2 - 25 * density, getHeight() / 2 - 25 * density, getWidth() / 2 + 25 * density, getHeight() / 2 + 25 * density, myPaint);
                    break;
                case "circle":
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, 25 * density, myPaint);
                    break;
                // 线段
                case "line":
                    // Horizontal line through the vertical centre, inset 25 density-scaled units
                    // from each side.
                    canvas.drawLine(25 * density, getHeight() / 2, getWidth() - 25 * density, getHeight() / 2, myPaint);
                    break;
                // 文字
                case "text":
                    // The centring width comes from the trimmed text; the baseline sits half the
                    // size below the centre so the glyphs sit roughly in the middle.
                    float textWidth = myPaint.measureText(mDrawPPTUtil.getText().trim());
                    canvas.drawText(mDrawPPTUtil.getText(), (getWidth() / 2) - textWidth / 2.0f, getHeight() / 2 + (mDrawPPTUtil.getSize() / 2), myPaint);
                    break;

                // 折线
                case "freeEnd":

                    // Forced to STROKE whatever isFill says, so the freehand path is never filled.
                    myPaint.setStyle(Paint.Style.STROKE);
                    if (mDrawPPTUtil.getSpotDataList() != null) {
                        // The path is rebuilt from the whole list on every frame.
                        path.reset();
                        for (int i = 0; i < mDrawPPTUtil.getSpotDataList().size(); i++) {
                            SpotData_ spotData = mDrawPPTUtil.getSpotDataList().get(i);
                            float pathX = spotData.getX() * getWidth();
                            float pathY = spotData.getY() * getHeight();

                            if (rectF_bg != null) {
                                // E.g. x 0.5 with the image at left 100 and width 800 maps to 500.
                                pathX = spotData.getX() * rectF_bg.width() + rectF_bg.left;
                                pathY = spotData.getY() * rectF_bg.height() + rectF_bg.top;
                            }


                            // Each touch-down point starts a new sub-path, so separate strokes are
                            // not joined.
                            if (spotData.isMove()) {
                                path.moveTo(pathX, pathY);

                            } else {
                                path.lineTo(pathX, pathY);

                            }
                            MyLog.i("ggg","ggg x:" + pathX);
                            MyLog.i("ggg","ggg y:" + pathY);
                        }
                        canvas.drawPath(path, myPaint);
                    }

                    break;
            }

        }
        canvas.restore();
    }


    /**
     * Always returns true so the view receives the whole gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float ex = event.getX();
        float ey = event.getY();

        float exPrecent = ex / getWidth();
        float eyPrecent = ey / getHeight();

        if(rectF_bg!=null){
            // Inverse of the drawing map: ex 500 with left 100 and width 800 gives 0.5; touches
            // outside the image give values below 0 or above 1, which are not clamped.
            exPrecent = (ex-rectF_bg.left) / rectF_bg.width();
            eyPrecent = (ey-rectF_bg.top) / rectF_bg.height();

        }
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Recorded on every down, whether or not a stroke is being drawn.
                onTouchTime= TimeTools.getSystemTime();
                if (mDrawPPTUtil!= null&&mDrawPPTUtil.getSpotDataList() != null) {
                    // A down point carries the move flag so onDraw starts a new stroke there.
                    mDrawPPTUtil.getSpotDataList().add(new SpotData_(exPrecent, eyPrecent, true));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawPPTUtil!= null&&mDrawPPTUtil.getSpotDataList() != null) {
                    mDrawPPTUtil.getSpotDataList().add(new SpotData_(exPrecent, eyPrecent, false));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawPPTUtil!= null&&mDrawPPTUtil.getSpotDataList() != null) {
                    // When there is a spot list, the release point is added and no tap is
                    // reported.
                    mDrawPPTUtil.getSpotDataList().add(new SpotData_(exPrecent, eyPrecent, false));
                }else{
                    //判断按下和松开的时间差
                    if(TimeTools.getSystemTime()-onTouchTime<200){
                        if(onTouchListion!=null){
                            onTouchListion.onTouch();
                        }
                    }
                }
                break;
        }

        // Redrawn after every event so the stroke follows the finger.
        postInvalidate();
        return true;
    }

    /**
     * Called for a short press when there is no spot list to draw into.
     */
    public interface OnTouchListion {
        void onTouch();
    }

}
