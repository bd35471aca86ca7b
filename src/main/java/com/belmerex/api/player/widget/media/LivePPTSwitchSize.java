/*
 * Shows a live video panel and a slide image side by side in one custom view, split by a draggable
 * divider held in position: the video panel lies left of it and the slide panel right of it.
 * MySize turns the view size, the divider and isFull into every rectangle, and onDraw paints from
 * those rectangles plus the annotation shapes kept in canvasDataList. onTouchEvent sends each
 * touch down one of three paths: free drawing, which normalises points and passes them to
 * OnTouchPPtSpot on a pool thread; edit mode, which moves, resizes or deletes shapes through hit
 * regions saved by the last drawPPT; or divider dragging with the hide and show buttons. Shape
 * coordinates are stored as fractions of a target rectangle, so the same data redraws at any size.
 * init must run first, because it creates MySizeData and the icon bitmaps that setPostion reads.
 */
package com.belmerex.api.player.widget.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmerex.api.MyLog;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.DrawDataCircle;
import com.belmerex.api.model.DrawDataFree;
import com.belmerex.api.model.DrawDataLine;
import com.belmerex.api.model.DrawDataRect;
import com.belmerex.api.model.DrawDataText;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.demo.sewisesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种模式切换，可移动的View。
 */

public class LivePPTSwitchSize extends View {
    private final static String TAG = LivePPTSwitchSize.class.getSimpleName();

    //在直播中，滑动视频显示系的背景画笔
    private Paint transparentPaint;

    //在直播中，默认x的轴白色画笔
    private Paint whitePaint;

    //在直播中，默认x的轴黑色画笔
    private Paint blackPaint;

    //在正常的情况下，画ppt标注图形的画笔
    private Paint pptPaint;

    //在正常的情况下，画编辑框的画笔
    private Paint framePaint;

    //在ppt播放过程中，是否可操作
    private boolean isEnabled = false;

    //图片的默认间距
    private float SPACING = 20;

    //当前屏幕密度
    private float density = 1;

    //鼠标位置(相对比例)
    private float mouseX = 0.8f, mouseY = 0.1f;

    //在ppt播放过程中，最近一次的ppt的大小
    private float PPTImageWidth = 0;
    /**
     * Set from the slide bitmap in setBitmapImage and left unchanged when a null slide is passed;
     * MySize.setPostion divides height by width to get the slide aspect used for sizing.
     */
    private float PPTImageHeight = 0;

    //所有的布局大小
    private MySize MySizeData;

    private Resources mResources;

    /**
     * Values for freeDrawStyp. Any value above FREE_DRAW_STYP_NULL makes onTouchEvent hand every
     * touch to onEditPPTFreeTouchEvent instead of edit or divider handling; PPT normalises points
     * against the slide rectangle and any other non-zero value against videoRectF.
     */
    public static final int FREE_DRAW_STYP_NULL = 0;//画笔事件,关闭
    public static final int FREE_DRAW_STYP_PPT = 1;//画笔事件,针对ppt图片
    public static final int FREE_DRAW_STYP_VIDEO = 2;//画笔事件,针对视频

    /**
     * ---------------------设置属性----------------------
     */

    //编辑模式
    private boolean isEditModel = false;

    //画video区域
    private boolean isDrawVideo = false;

    //隐藏鼠标
    private boolean isMouseHide = false;

    //点击是否可移动鼠标
    private boolean isMouseTouch = true;

    //画笔事件
    private int freeDrawStyp = FREE_DRAW_STYP_NULL;

    //为false时不绘制eTime>0的数据
    private boolean isNormal = true;

    //视频与ppt的分割位置
    private int position;

    //按下时的触摸坐标
    private int xPositionThis, yPositionThis;
    //按下时的分割位置
    private int subPositionThis;

    //全屏情况下,false小窗口,true全屏窗口
    private boolean isFull = true;

    //全屏情况下,是否隐藏视频画面
    private boolean isHideMinVideo = false;

    //全屏情况下,是否隐藏ppt画面
    private boolean isHideMinPPT = false;

    //是否点击在按钮上
    private boolean isClick = false;

    /**
     * ---------------------设置属性----------------------
     */



    private Bitmap qitu_arrow;
    private Bitmap delete_rad;
    private Bitmap scale_img;
    private Bitmap mouse;
    private Bitmap small_class_icon_drag_left;
    private Bitmap small_class_icon_drag_right;
    /**
     * videoImage is drawn into videoRectF only while the divider is being dragged; drawVideoBitmap
     * below is the frame drawn on every pass.
     */
    private Bitmap videoImage;
    /**
     * Slide bitmap. When it is null or recycled, onDraw skips the slide and onTouchEvent skips
     * divider handling, and its aspect ratio sizes the full-height slide rectangle used in
     * full-screen slide mode.
     */
    private Bitmap PPTImage;
    private Bitmap drawVideoBitmap;
    private Bitmap drawPPtBitmap;
    private Bitmap fullPPTImage;//全屏状态下,需要将所有的图都合并好
    private Bitmap coverBitmap;//覆盖层

    /**
     * 是否正在拖动分割线
     */
    private boolean isChoseTrue = false;

    /**
     * Reused across frames to place the drag arrow centred on the divider, so no new RectF is
     * allocated on each draw.
     */
    private RectF qitu_arrowRectF;

    /**
     * 绘制的内容,区域定义
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();
    /**
     * Holds shapes moved aside by temporaryClear. getCanvasDataList returns them ahead of the live
     * ones, but drawPPT draws only canvasDataList.
     */
    private List<CanvasData> canvasDataList_ = new ArrayList<>();
    /**
     * Rebuilt by every drawPPT call and filled only in edit mode: one hit region per drawn shape.
     * onEditPPTTouchEvent reads it on the next touch, so hit tests match the frame last drawn.
     */
    private List<RegionData> regionDatas = new ArrayList<>();

    public LivePPTSwitchSize(Context context) {
        super(context);
        // init runs while the view has no layout yet, so the sizes it reads are 0; real sizes
        // arrive in onLayout.
        init(context);
    }

    public LivePPTSwitchSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 设置x轴位置
     *
     * @param position
     */
    public void setPosition(int position, int w, int h, boolean isFull) {
        // Unlike the one-argument overload, this one takes the full-screen flag and the size from
        // the caller and does not snap the divider. isFull must be stored before setPostion runs,
        // because setPostion picks the full-screen or split rectangles from it.
        this.position = position;
        this.isFull = isFull;
        MySizeData.mWidth = w;
        MySizeData.mHeight = h;
        MySizeData.setPostion(position);
        if (mOnValueSizeListener != null) {
            // The listener gets onValueChange followed at once by onValueChangeEnd, the same pair
            // a finished drag produces.
            mOnValueSizeListener.onValueChange(MySizeData.videoRectF, position);
            mOnValueSizeListener.onValueChangeEnd();
        }
        MyLog.i(TAG, "MySizeData:" + MySizeData.toString());
        postInvalidate();
    }

    /**
     * 设置x轴位置
     *
     * @param position
     */
    public void setPosition(int position) {
        // Snaps to the edges: within the outer 20% on either side the divider jumps to 0 or mWidth
        // and full-screen mode starts. Example with mWidth 1000: 850 becomes 1000 (video full
        // screen), 150 becomes 0 (slide full screen), 500 stays and isFull becomes false.
        if (position >= MySizeData.mWidth * 0.8) {
            position = MySizeData.mWidth;
            isFull = true;
        } else if (position <= MySizeData.mWidth * 0.2) {
            position = 0;
            isFull = true;
        } else {
            isFull = false;
        }
        this.position = position;
        // Called only after isFull is settled above, since setPostion reads that flag.
        MySizeData.setPostion(position);
        if (mOnValueSizeListener != null) {
            mOnValueSizeListener.onValueChange(MySizeData.videoRectF, position);
            mOnValueSizeListener.onValueChangeEnd();
        }
        postInvalidate();
    }

    public void setHideMinVideo(boolean hideMinVideo) {
        // No redraw is posted here; the change shows on the next invalidate.
        isHideMinVideo = hideMinVideo;
    }

    public void setDrawVideo(boolean drawVideo) {
        // When true, onDraw skips the slide layer and drawPPT maps shapes onto videoRectF instead
        // of a slide rectangle.
        isDrawVideo = drawVideo;
    }

    public Bitmap getPPTImage() {
        return PPTImage;
    }

    public int getFreeDrawStyp() {
        return freeDrawStyp;
    }

    public void setFreeDrawStyp(int freeDrawStyp) {
        this.freeDrawStyp = freeDrawStyp;
    }

    public void setDrawPPtBitmap(Bitmap drawPPtBitmap) {
        // Drawn over the slide: into drawRectF in full-screen slide mode, otherwise into PPTRectF.
        this.drawPPtBitmap = drawPPtBitmap;
        postInvalidate();
    }

    public void setDrawVideoBitmap(Bitmap drawVideoBitmap) {
        this.drawVideoBitmap = drawVideoBitmap;
        postInvalidate();
    }

    public void setNormal(boolean normal) {
        // Takes effect at the next draw, because no redraw is posted here.
        isNormal = normal;
    }

    /**
     * 添加绘制canvasData集合
     *
     * @param mCanvasData
     */
    public void addCanvasDataList(CanvasData mCanvasData) {
        // Appends, so earlier shapes stay drawn; compare addCanvasDataListClera, which replaces
        // them.
        canvasDataList.add(mCanvasData);
        postInvalidate();
    }

    /**
     * 添加绘制canvasData集合
     *
     * @param mCanvasData
     */
    public void addCanvasDataListClera(CanvasData mCanvasData) {
        // Replaces rather than appends: afterwards the list holds only this entry. Entries set
        // aside by temporaryClear are kept.
        canvasDataList.clear();
        canvasDataList.add(mCanvasData);
        postInvalidate();
    }

    /**
     * 添加绘制canvasData集合
     *
     * @param mCanvasDatas
     */
    public void addAllCanvasDataList(List<CanvasData> mCanvasDatas) {
        // Replaces the live list with the given items. The given list itself is not kept, only its
        // elements.
        canvasDataList.clear();
        canvasDataList.addAll(mCanvasDatas);
        postInvalidate();
    }

    public List<CanvasData> getCanvasDataList() {
        // Returns a new list with the set-aside entries first, then the live ones. Changing that
        // list does not change the view, but the CanvasData objects are the same instances the
        // view draws and edits.
        List<CanvasData> canvasDatas = new ArrayList<>();
        canvasDatas.addAll(canvasDataList_);
        canvasDatas.addAll(canvasDataList);
        return canvasDatas;
    }

    /**
     * 清楚绘制canvasData集合
     */
    public void clearCanvasDataList() {
        // Empties both lists and drops the overlay bitmap reference without recycling it.
        canvasDataList.clear();
        canvasDataList_.clear();
        drawPPtBitmap = null;
        postInvalidate();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        // Drawn at 0,0 as the last layer of onDraw, even while the view size is still 0.
        coverBitmap = bitmap;
        postInvalidate();
    }

    public void setMouseHide(boolean mouseHide) {
        // Read only in onDraw; no redraw is posted here.
        isMouseHide = mouseHide;
    }

    public void setMouseTouch(boolean mouseTouch) {
        // When false, quick taps on the slide neither move nor remove the pointer.
        isMouseTouch = mouseTouch;
    }

    public void setMouse(float x, float y) {
        // x and y are fractions of the current slide rectangle. onDraw hides the pointer when
        // either is 0 or below, so -1 removes it.
        mouseX = x;
        mouseY = y;
        postInvalidate();
    }

    public boolean isFull() {
        return isFull;
    }

    public void setEditModel(boolean editModel) {
        // In edit mode onTouchEvent routes touches to onEditPPTTouchEvent, and drawPPT frames each
        // shape and saves hit regions; no redraw is posted here.
        isEditModel = editModel;
    }


    @Override
    public void setEnabled(boolean isEnabled) {
        // Stores the flag only in this class's own field. It gates divider dragging and the hide
        // buttons, drawing of the right tab and slide thumbnail, and the video cut-out in
        // combineBitmap.
        this.isEnabled = isEnabled;
    }

    /**
     * 记录时间
     */
    private long stime = 0;

    /**
     * Each event first goes through the tap check: on ACTION_UP within 200 ms of ACTION_DOWN the
     * listener's onDrag fires, and a tap inside the slide rectangle moves or removes the pointer.
     * After that the event goes to free drawing, edit mode or divider handling. Every path returns
     * true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // stime is set on ACTION_DOWN below, so this is the press duration in the units
                // TimeTools returns, compared against 200.
                long eTime = TimeTools.getSystemTime();
                if (eTime - stime < 200 && mOnValueSizeListener != null) {
                    mOnValueSizeListener.onDrag();
                }

                RectF cRectF = null;

                //计算PPT的高度宽度关系
                if (isFull && PPTImage != null && !PPTImage.isRecycled() && position < MySizeData.mWidth * 0.2) {
                    //全屏显示PPT
                    int fgWidth = PPTImage.getWidth();
                    int fgHeight = PPTImage.getHeight();
                    double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

                    // The full-screen slide fills the height and keeps its aspect, centred
                    // horizontally. Example: a 1000x500 view and an 800x600 slide give w about
                    // 666.7, rounded to 667; left is (1000 - 667) / 2 = 166 by integer division,
                    // right 833.
                    double w = (MySizeData.mHeight * pptWH);
                    RectF rectF = new RectF();
                    rectF.top = 0;
                    rectF.bottom = MySizeData.mHeight;
                    rectF.left = (MySizeData.mWidth - Math.round(w)) / 2;
                    rectF.right = rectF.left + Math.round(w);
                    cRectF = rectF;
                } else {
                    //正常显示PPT
                    cRectF = MySizeData.PPTRectF;
                }

                //如果快速点击,那么就算是有效点击,触发鼠标动画
                if (eTime - stime < 200 && event.getX() > cRectF.left && event.getX() < cRectF.right && event.getY() > cRectF.top && event.getY() < cRectF.bottom && isMouseTouch) {
                    //计算偏移点
                    float x = (mouseX * MySizeData.PPTLayoutWidth) + position;
                    float y = (mouseY * MySizeData.mHeight);
                    MyLog.i(TAG, "点击的地方x:" + x);
                    MyLog.i(TAG, "点击的地方y:" + y);
                    MyLog.i(TAG, "点击的地方getX:" + event.getX());
                    MyLog.i(TAG, "点击的地方getY:" + event.getY());
                    // A tap within one icon width or height of that spot removes the pointer: both
                    // fractions become -1, which onDraw treats as hidden, and the listener
                    // receives -100, -100.
                    if (mouse != null && event.getX() > (x - mouse.getWidth()) && event.getX() < (mouse.getWidth() + x) && event.getY() > (y - mouse.getHeight()) && event.getY() < (mouse.getHeight() + y)) {
                        //移除鼠标
                        MyLog.i(TAG, "来来来");
                        mouseX = -1;
                        mouseY = -1;
                        if (mOnValueSizeListener != null) {
                            mOnValueSizeListener.onMouse(mouseX * 100, mouseY * 100);
                        }
                    } else {
                        //不在范围内,触摸事件
                        //开始移动鼠标
                        float offsetX = event.getX() - cRectF.left;
                        float offsetY = event.getY() - cRectF.top;
                        // New pointer position as fractions of the slide rectangle, sent to the
                        // listener as percentages. Example: a tap at x 300 in a rectangle from 100
                        // to 500 gives 0.5, reported as 50.
                        mouseX = offsetX / cRectF.width();
                        mouseY = offsetY / cRectF.height();
                        MyLog.i(TAG, "mouseX:" + mouseX);
                        MyLog.i(TAG, "mouseY:" + mouseY);
                        if (mOnValueSizeListener != null) {
                            mOnValueSizeListener.onMouse(mouseX * 100, mouseY * 100);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_DOWN:
                // Start time for the 200 ms tap test on release.
                stime = TimeTools.getSystemTime();
                break;
        }

        // Free drawing takes priority over edit mode and divider handling. That branch posts no
        // redraw; the others share the postInvalidate at the end.
        if (freeDrawStyp > FREE_DRAW_STYP_NULL) {
            onEditPPTFreeTouchEvent(event);
        } else {
            if (isEditModel) {
                onEditPPTTouchEvent(event);
            } else if (PPTImage != null && !PPTImage.isRecycled()) {
                // A disabled view consumes the touch without dragging and without posting a
                // redraw.
                if (isEnabled == false) {
                    return true;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The down decides the gesture. With the slide full screen, a press on the
                        // small video window marks a click; with the video full screen, a press on
                        // the slide thumbnail does; a press on a left or right tab while its panel
                        // is hidden does too. Any other press starts a divider drag measured from
                        // here.
                        yPositionThis = (int) event.getY();
                        xPositionThis = (int) event.getX();
                        //判断是不是以下几种情况
                        if (position <= 0 && event.getY() > MySizeData.videoRectF.top && event.getY() < MySizeData.videoRectF.bottom && event.getX() > MySizeData.videoRectF.left && event.getX() < MySizeData.videoRectF.right && !isHideMinVideo) {
                            //点击隐藏全屏视频按钮
                            isClick = true;
                        } else if (position >= MySizeData.mWidth && event.getY() > MySizeData.PPTRectF.top && event.getY() < MySizeData.PPTRectF.bottom && event.getX() > MySizeData.PPTRectF.left && event.getX() < MySizeData.PPTRectF.right && !isHideMinPPT) {
                            //点击隐藏全屏ppt按钮
                            isClick = true;
                        } else if (isHideMinVideo && event.getY() > MySizeData.dragLeft.top && event.getY() < MySizeData.dragLeft.bottom && event.getX() > MySizeData.dragLeft.left && event.getX() < MySizeData.dragLeft.right) {
                            //点击显示视频按钮
                            isClick = true;
                        } else if (isHideMinPPT && event.getY() > MySizeData.dragReft.top && event.getY() < MySizeData.dragReft.bottom && event.getX() > MySizeData.dragReft.left && event.getX() < MySizeData.dragReft.right) {
                            //点击显示ppt按钮
                            isClick = true;
                        } else {
                            subPositionThis = position;
                            isChoseTrue = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isChoseTrue) {
                            //计算出最新的数值,会因为位置不同会有所不同
                            position = (int) (subPositionThis + (event.getX() - xPositionThis));
                            if (position < 0) {
                                position = 0;
                            }
                            if (position > MySizeData.mWidth) {
                                position = MySizeData.mWidth;
                            }

                            MySizeData.setPostion(position);

                            //是否是全屏
                            isFull = position <= (MySizeData.mWidth * 0.2) || position >= MySizeData.mWidth * 0.8;
                            // Leaving full screen shows both thumbnails again, so hidden flags do
                            // not carry into the split layout.
                            if (isFull == false) {
                                isHideMinVideo = false;
                                isHideMinPPT = false;
                            }

                            //在全屏的情况下
                            if (isFull) {
                                // Snaps the stored field to the edge. The rectangles above were
                                // computed from the unsnapped value and are updated at the next
                                // setPostion call.
                                if (position >= MySizeData.mWidth * 0.8) {
                                    position = MySizeData.mWidth;
                                }
                                if (position <= MySizeData.mWidth * 0.2) {
                                    position = 0;
                                }
                            }

                            //监听器
                            if (mOnValueSizeListener != null && position >= 0 && position <= MySizeData.mWidth) {
                                // onValueChange fires on every move; onValueChangeEnd waits for
                                // the release.
                                mOnValueSizeListener.onValueChange(MySizeData.videoRectF, position);
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release that still lands on the button pressed at down toggles it.
                        // Each toggle breaks out of the switch at once, skipping the swipe check
                        // and onValueChangeEnd below.
                        if (isClick) {
                            if (position <= 0 && event.getY() > MySizeData.videoRectF.top && event.getY() < MySizeData.videoRectF.bottom && event.getX() > MySizeData.videoRectF.left && event.getX() < MySizeData.videoRectF.right && !isHideMinVideo) {
                                //点击隐藏全屏视频按钮
                                isHideMinVideo = true;
                                // The cached full-screen composite was built with a hole for the
                                // video window. Recycling it makes onDraw rebuild it through
                                // combineBitmap with isCombine false, so no hole is cut.
                                if (fullPPTImage != null) {
                                    fullPPTImage.recycle();
                                    fullPPTImage = null;
                                }
                                break;
                            } else if (position >= MySizeData.mWidth && event.getY() > MySizeData.PPTRectF.top && event.getY() < MySizeData.PPTRectF.bottom && event.getX() > MySizeData.PPTRectF.left && event.getX() < MySizeData.PPTRectF.right && !isHideMinPPT) {
                                //点击隐藏全屏ppt按钮
                                isHideMinPPT = true;
                                break;
                            } else if (isHideMinVideo && event.getY() > MySizeData.dragLeft.top && event.getY() < MySizeData.dragLeft.bottom && event.getX() > MySizeData.dragLeft.left && event.getX() < MySizeData.dragLeft.right) {
                                //点击显示视频按钮
                                isHideMinVideo = false;
                                // Drops the composite so the next draw rebuilds it with the hole
                                // for the video window shown again.
                                if (fullPPTImage != null) {
                                    fullPPTImage.recycle();
                                    fullPPTImage = null;
                                }
                                break;
                            } else if (isHideMinPPT && event.getY() > MySizeData.dragReft.top && event.getY() < MySizeData.dragReft.bottom && event.getX() > MySizeData.dragReft.left && event.getX() < MySizeData.dragReft.right) {
                                //点击显示ppt按钮
                                isHideMinPPT = false;
                                break;
                            }
                        }
                        // Ends the click and drag state before the swipe check, so the next down
                        // starts fresh.
                        isClick = false;
                        isChoseTrue = false;
                        int end_yPosition = (int) event.getY();
                        // Vertical travel beyond 40% of the height counts as a swipe: downward
                        // calls OnDown, upward calls onUp. Example: height 500, moving from y 100
                        // to 350 is 250 > 200, so OnDown fires.
                        if (end_yPosition - yPositionThis > (MySizeData.mHeight * 0.4)) {
                            if (mOnValueSizeListener != null) {
                                mOnValueSizeListener.OnDown();
                            }
                        } else if (end_yPosition - yPositionThis < -(MySizeData.mHeight * 0.4)) {
                            if (mOnValueSizeListener != null) {
                                mOnValueSizeListener.onUp();
                            }
                        }
                        if (mOnValueSizeListener != null) {
                            mOnValueSizeListener.onValueChangeEnd();
                        }
                        break;
                }
            }
            // Redraws after edit or divider handling; edit moves change shape data in place, so
            // they show up only after this.
            postInvalidate();
        }
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers from back to front: transparent video panel, drag still, white slide panel, live
        // video frame, slide or full-screen composite, overlay, drag arrow, annotation shapes,
        // pointer, cover. Until layout gives non-zero sizes, only the cover is drawn.
        canvas.save();
        if (MySizeData != null && MySizeData.mWidth > 0 && MySizeData.mHeight > 0) {
            // While the divider is dragged, the last still of the video is shown in videoRectF.
            if (isChoseTrue) {
                //绘制背景
                canvas.drawRect(0, 0, MySizeData.videoLayoutWidth, MySizeData.mHeight, transparentPaint);
                //显示当前画面截图在背景板上
                if (videoImage != null && !videoImage.isRecycled()) {
                    canvas.drawBitmap(videoImage, null, MySizeData.videoRectF, null);
                }
            } else {
                //绘制背景
                canvas.drawRect(0, 0, MySizeData.videoLayoutWidth, MySizeData.mHeight, transparentPaint);
            }
            //绘制覆盖白色画面
            if (isFull == false && position != 0) {
                // White fills the slide panel right of the divider only in the split layout.
                canvas.drawRect(position, 0, MySizeData.mWidth, MySizeData.mHeight, whitePaint);
            }
            //显示直播视频画面
            if (drawVideoBitmap != null && !drawVideoBitmap.isRecycled()) {
                // Drawn before the slide layer, so in full-screen slide mode it shows only through
                // the transparent hole combineBitmap leaves.
                canvas.drawBitmap(drawVideoBitmap, null, MySizeData.videoRectF, null);
            }
            //显示ppt图片
            if (PPTImage != null && !PPTImage.isRecycled() && !isDrawVideo) {
                // Full-screen slide mode draws a composite built once by combineBitmap and reused
                // until a new slide or a hide or show toggle recycles it.
                if (isFull && position <= 0) {
                    if (fullPPTImage == null || fullPPTImage.isRecycled()) {
                        fullPPTImage = combineBitmap(!isHideMinVideo);
                    }
                    if (fullPPTImage != null && !fullPPTImage.isRecycled()) {
                        canvas.drawBitmap(fullPPTImage, null, MySizeData.PPTRectF, null);
                    }
                    if (isHideMinVideo) {
                        // With the video hidden, the left tab at 20% height brings it back; this
                        // spot matches MySize.dragLeft, which the touch code hit-tests.
                        canvas.drawBitmap(small_class_icon_drag_left, 0, MySizeData.mHeight * 0.2f, null);
                    }
                } else {
                    // Any other layout drops the composite so it is rebuilt at the current size on
                    // return to full-screen slide mode.
                    if (fullPPTImage != null) {
                        fullPPTImage.recycle();
                        fullPPTImage = null;
                    }
                    // When enabled, a hidden slide thumbnail is replaced by the right tab. When
                    // disabled, the slide is drawn only in the split layout, so full-screen video
                    // shows no thumbnail.
                    if (isEnabled) {
                        if (isHideMinPPT) {
                            canvas.drawBitmap(small_class_icon_drag_right, MySizeData.mWidth - small_class_icon_drag_right.getWidth(), MySizeData.mHeight * 0.2f, null);
                        } else {
                            canvas.drawBitmap(PPTImage, null, MySizeData.PPTRectF, null);
                        }
                    } else {
                        if (!isFull) {
                            canvas.drawBitmap(PPTImage, null, MySizeData.PPTRectF, null);
                        }
                    }
                }
                if (drawPPtBitmap != null && !drawPPtBitmap.isRecycled()) {
                    // drawRectF is the slide area that combineBitmap computed for the composite,
                    // so the overlay lines up with it in full-screen slide mode.
                    if (isFull && position <= 0) {
                        canvas.drawBitmap(drawPPtBitmap, null, MySizeData.drawRectF, null);
                    } else {
                        canvas.drawBitmap(drawPPtBitmap, null, MySizeData.PPTRectF, null);
                    }
                }
            }

            //绘制图标
            if (qitu_arrow != null && !qitu_arrow.isRecycled()) {
                if (isChoseTrue) {
                    if (qitu_arrowRectF == null) {
                        qitu_arrowRectF = new RectF();
                    }
                    // The arrow sits at 30% of the height, centred on the divider. Example: a
                    // 40-pixel-wide icon at position 500 spans 480 to 520.
                    qitu_arrowRectF.top = MySizeData.mHeight * 0.3f;
                    qitu_arrowRectF.bottom = qitu_arrowRectF.top + qitu_arrow.getHeight();
                    qitu_arrowRectF.left = position - (qitu_arrow.getWidth() / 2);
                    qitu_arrowRectF.right = qitu_arrowRectF.left + qitu_arrow.getWidth();

                    canvas.drawBitmap(qitu_arrow, null, qitu_arrowRectF, null);
                }
            }


            //画PPT
            drawPPT(canvas);


            // The pointer maps into the same slide rectangle the tap code uses, so a tap and the
            // drawn icon agree.
            if (mouse != null && !mouse.isRecycled()) {
                // Drawn only when both fractions are above 0, so the -1 set by a removing tap
                // hides it.
                if (isMouseHide == false && mouseX > 0 && mouseY > 0) {
                    RectF cRectF = null;

                    //计算PPT的高度宽度关系
                    if (isFull && PPTImage != null && !PPTImage.isRecycled() && position < MySizeData.mWidth * 0.2) {
                        //全屏显示PPT
                        int fgWidth = PPTImage.getWidth();
                        int fgHeight = PPTImage.getHeight();
                        double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

                        double w = (MySizeData.mHeight * pptWH);
                        RectF rectF = new RectF();
                        rectF.top = 0;
                        rectF.bottom = MySizeData.mHeight;
                        rectF.left = (MySizeData.mWidth - Math.round(w)) / 2;
                        rectF.right = rectF.left + Math.round(w);
                        cRectF = rectF;
                    } else {
                        //正常显示PPT
                        cRectF = MySizeData.PPTRectF;
                    }

                    // The icon's top-left corner sits at the point. Example: mouseX 0.5 in a
                    // rectangle with left 100 and width 400 gives x 300.
                    float x = mouseX * cRectF.width() + cRectF.left;
                    float y = mouseY * cRectF.height() + cRectF.top;
                    canvas.drawBitmap(mouse, x, y, null);
                }
            }
        }
        //将蒙板显示在最上层
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            // Drawn last and outside the size check, so it covers everything including the
            // pointer.
            canvas.drawBitmap(coverBitmap, 0, 0, null);
        }

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the sizes are stored; the rectangles are recomputed at the next setPosition call or
        // divider move.
        MySizeData.mWidth = getWidth();
        MySizeData.mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getPosition() {
        return position;
    }

    /**
     * 引入图片资源
     */
    private void init(Context context) {
        // density scales SPACING and stroke widths given in dp-like units of 1 or more.
        density = context.getResources().getDisplayMetrics().density;
        mResources = context.getApplicationContext().getResources();
        // Icons are decoded once. MySize.setPostion reads the drag tab bitmaps, so they must be
        // loaded before the setPostion call below.
        qitu_arrow = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.qitu_arrow);
        mouse = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.mouse);
        delete_rad = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.delete_rad);
        scale_img = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.scale_img);
        small_class_icon_drag_left = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.small_class_icon_drag_left);
        small_class_icon_drag_right = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.small_class_icon_drag_right);
        pptPaint = new Paint();
        framePaint = new Paint();
        framePaint.setStrokeWidth(2);
        framePaint.setStyle(Paint.Style.STROKE);
        // Colour of the edit frames drawn around shapes in edit mode.
        framePaint.setColor(ContextCompat.getColor(context, R.color.theme_main));
        whitePaint = new Paint();
        whitePaint.setStrokeWidth(2);
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        blackPaint = new Paint();
        blackPaint.setStrokeWidth(2);
        blackPaint.setColor(Color.parseColor("#000000"));
        transparentPaint = new Paint();
        transparentPaint.setStrokeWidth(2);
        // Fully transparent, so the video panel background lets content under the view show
        // through.
        transparentPaint.setColor(Color.parseColor("#00000000"));
        MySizeData = new MySize();
        MySizeData.mWidth = getWidth();
        MySizeData.mHeight = getHeight();
        // Sizes are still 0 here, so the divider starts at 0 until setPosition is called.
        position = MySizeData.mWidth;
        MySizeData.setPostion(position);
        MyLog.i(TAG, "position:" + position);
        MyLog.i(TAG, "各项长度为:" + MySizeData.toString());
        // Replaces the field default with 8 dp: the padding around edit frames and half the side
        // of each delete or scale icon.
        SPACING = density * 8;
    }

    /**
     * 大小数据变化类
     */
    class MySize {
        /**
         * Layout geometry in view pixels. mWidth and mHeight are the view size, videoLayoutWidth
         * is the panel left of the divider and PPTLayoutWidth the rest; the RectF fields are where
         * each bitmap or button goes.
         */
        int mWidth = 0;
        int mHeight = 0;
        /**
         * Slide size inside its panel in the split layout; it also sets PPTRectF there.
         */
        int imgPPTWidth = 0;
        int imgPPTHeight = 0;
        /**
         * Video size in the split layout: 80% of its panel width at a 16:9 shape.
         */
        int videoImgWidth = 0;
        int videoImgHeight = 0;

        int videoLayoutWidth = 0;
        int PPTLayoutWidth = 0;
        RectF videoRectF = new RectF();
        RectF PPTRectF = new RectF();
        /**
         * Slide area inside the full-screen composite: full height, centred, at the slide's own
         * aspect. Filled by combineBitmap.
         */
        RectF drawRectF = new RectF();
        /**
         * Hit areas of the left and right tabs at 20% height that bring a hidden thumbnail back,
         * sized from the left tab bitmap.
         */
        RectF dragLeft = new RectF();
        RectF dragReft = new RectF();

        /**
         * 设置实际的大小
         *
         * @param position 分割位
         */
        void setPostion(int position) {
            // Recomputes every rectangle from mWidth, mHeight, the given divider, the outer isFull
            // flag and the slide size fields, so callers set those first.
            dragLeft.top = mHeight * 0.2f;
            dragLeft.bottom = dragLeft.top + small_class_icon_drag_left.getHeight();
            dragLeft.left = 0;
            dragLeft.right = small_class_icon_drag_left.getWidth();
            dragReft.top = mHeight * 0.2f;
            dragReft.bottom = dragLeft.top + small_class_icon_drag_left.getHeight();
            dragReft.left = mWidth - small_class_icon_drag_left.getWidth();
            dragReft.right = dragReft.left + small_class_icon_drag_left.getWidth();
            videoLayoutWidth = position;
            PPTLayoutWidth = mWidth - position;
            // scale is slide height over width; an 800x600 slide gives 0.75.
            float scale = PPTImageHeight / PPTImageWidth;
            boolean isOvertop = true;
            boolean isWideOrHigh = false;
            // A landscape slide takes 80% of the panel width. Example: panel 600 gives 480 wide
            // and 360 high at scale 0.75.
            if (PPTImageWidth > PPTImageHeight) {
                //宽度为主,宽度取布局宽度的80%
                imgPPTWidth = (int) (PPTLayoutWidth * 0.8f);
                imgPPTHeight = (int) (imgPPTWidth * scale);
                isWideOrHigh = true;
            } else {
                // A portrait or square slide first tries 80% width. If the height fits the view it
                // is used; otherwise the height is clamped to the view and the width derived.
                // Example: panel 600, scale 1.5 gives 720; with mHeight 500 the height becomes 500
                // and the width round(333.3) = 333.
                int imgPPTHeightT = (int) (PPTLayoutWidth * 0.8 * scale);
                if (imgPPTHeightT < mHeight) {
                    //高度未达到上限
                    imgPPTWidth = (int) (PPTLayoutWidth * 0.8f);
                    imgPPTHeight = (int) (PPTLayoutWidth * 0.8f * scale);
                    isWideOrHigh = false;
                    isOvertop = false;
                } else {
                    //高度达到上限
                    imgPPTHeightT = mHeight;
                    imgPPTHeight = imgPPTHeightT;
                    imgPPTWidth = Math.round(imgPPTHeight / scale);
                }
            }

            // Example: a video panel of 500 gives 400 wide and 225 high.
            videoImgWidth = (int) (videoLayoutWidth * 0.8f);
            videoImgHeight = (int) (videoImgWidth * 0.5625f);

            //全屏
            if (isFull) {
                //视频画面
                if (position <= mWidth * 0.2f) {
                    // With the slide full screen, the video becomes a small window 10% in from the
                    // left and top, 20% of the width, 16:9. Example 1000x500: x 100 to 300, y 50
                    // to 162.5.
                    videoRectF.left = mWidth * 0.1f;
                    videoRectF.right = videoRectF.left + mWidth * 0.2f;
                    videoRectF.top = mHeight * 0.1f;
                    videoRectF.bottom = videoRectF.top + mWidth * 0.2f * 0.5625f;
                    PPTRectF.left = 0;
                    PPTRectF.right = mWidth;
                    PPTRectF.top = 0;
                    PPTRectF.bottom = mHeight;
                } else {
                    // With the video full screen, the slide becomes a thumbnail 85% across, 10% of
                    // the width, its height following the slide aspect.
                    videoRectF.left = 0;
                    videoRectF.right = mWidth;
                    videoRectF.top = 0;
                    videoRectF.bottom = mHeight;
                    PPTRectF.left = mWidth * 0.85f;
                    PPTRectF.right = PPTRectF.left + mWidth * 0.1f;
                    PPTRectF.top = mHeight * 0.1f;
                    PPTRectF.bottom = PPTRectF.top + PPTRectF.width() * scale;
                }
            } else {
                //普通正常效果
                videoRectF.left = videoLayoutWidth * 0.1f;
                videoRectF.right = videoRectF.left + videoImgWidth;
                videoRectF.top = (mHeight - videoImgHeight) / 2f;
                videoRectF.bottom = videoRectF.top + videoImgHeight;

                // Only a portrait slide clamped to the view height is centred in its panel. Every
                // other case keeps a 10% left margin, which with 80% width also leaves it centred.
                if (isOvertop && !isWideOrHigh) {
                    //水平居中显示
                    PPTRectF.left = position + (PPTLayoutWidth - imgPPTWidth) / 2f;
                    PPTRectF.right = PPTRectF.left + imgPPTWidth;
                } else {
                    //左侧留10%边距
                    PPTRectF.left = position + PPTLayoutWidth * 0.1f;
                    PPTRectF.right = PPTRectF.left + imgPPTWidth;
                }
                // Vertically centred in both cases.
                PPTRectF.top = (mHeight - imgPPTHeight) / 2f;
                PPTRectF.bottom = PPTRectF.top + imgPPTHeight;
            }
        }
    }

    private OnValueSizeListener mOnValueSizeListener;

    public void setOnValueSizeListener(OnValueSizeListener onValueSizeListener) {
        // Receives onValueChange, onValueChangeEnd, onDrag, onMouse, OnDown and onUp from
        // setPosition and onTouchEvent; those calls are skipped while it is null.
        this.mOnValueSizeListener = onValueSizeListener;
    }

    /**
     * 媒体监听器,针对ppt控制事件
     */
    private OnTouchPPtSpot onTouchPPtSpot;

    /**
     * Receives free-drawing points as fractions of the target rectangle; isUp is true only on
     * release. Calls arrive on the OneThreadPoolManager pool thread, not the UI thread.
     */
    public interface OnTouchPPtSpot {
        public void OnTouchPPtSpot(SpotData_ val, boolean isUp);
    }


    /**
     * 暂时清除所有
     */
    public void temporaryClear() {
        // Moves live shapes aside so they stop drawing but still come back from getCanvasDataList;
        // no redraw is posted.
        canvasDataList_.addAll(canvasDataList);
        canvasDataList.clear();
    }


    /**
     * 设置视频与ppt画面
     *
     * @param videoImage
     * @param PPTImage
     */
    public void setBitmapImage(Bitmap videoImage, Bitmap PPTImage) {
        // A new slide recycles the cached composite so it is rebuilt at the new aspect. The
        // rectangles are not recomputed here, so they change at the next setPosition call or drag.
        this.videoImage = videoImage;
        this.PPTImage = PPTImage;
        if (fullPPTImage != null) {
            fullPPTImage.recycle();
            fullPPTImage = null;
        }
        if (PPTImage != null) {
            PPTImageWidth = PPTImage.getWidth();
            PPTImageHeight = PPTImage.getHeight();
        }
        postInvalidate();
    }

    /**
     * 合并图片
     *
     * @param isCombine 是否合并
     */
    private Bitmap combineBitmap(boolean isCombine) {
        // Builds the full-screen slide image. When isFull, a white view-sized bitmap and the slide
        // go to BitmapTools.combinePPTBitmap. drawRectF gets the slide's fitted full-height area.
        // When isCombine and enabled, a copy is made with the video window area left transparent,
        // so the live video drawn beneath shows through.
        Bitmap bitmap = null;
        if (PPTImage != null && !PPTImage.isRecycled()) {
            bitmap = PPTImage;
            //绘制蒙版
            if (isFull) {
                //合并图片
                ColorDrawable drawable = new ColorDrawable(Color.parseColor("#ffffff"));
                Bitmap bgBitmap = Bitmap.createBitmap(MySizeData.mWidth, MySizeData.mHeight, Bitmap.Config.ARGB_8888);
                Canvas bgCanvas = new Canvas(bgBitmap);
                drawable.draw(bgCanvas);
                bitmap = BitmapTools.combinePPTBitmap(MySizeData.mWidth, MySizeData.mHeight, bgBitmap, bitmap);
                MyLog.i(TAG, "bitmap:" + bitmap.getWidth() + "---------" + bitmap.getHeight());
            }

            //计算PPT的高度宽度关系
            //全屏显示PPT
            int fgWidth = PPTImage.getWidth();
            int fgHeight = PPTImage.getHeight();
            double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

            // Same centred full-height rectangle as in the touch code, here kept unrounded.
            // Example: 1000x500 view, 4:3 slide gives left 166.67, right 833.33.
            double w = (MySizeData.mHeight * pptWH);
            MySizeData.drawRectF.top = 0;
            MySizeData.drawRectF.bottom = MySizeData.mHeight;
            MySizeData.drawRectF.left = (float) ((MySizeData.mWidth - w) / 2);
            MySizeData.drawRectF.right = (float) (MySizeData.drawRectF.left + w);

            // Copies four blocks of the image to the same spots: the left 10% strip, the part
            // above the window, the part below it, and everything right of 30%. What is left
            // uncopied stays transparent.
            if (isCombine && isEnabled) {
                int mWidth = bitmap.getWidth();
                int mHeight = bitmap.getHeight();

                // Image height over width; it sets how far down the hole reaches.
                float ratio = (mHeight * 1.0f) / (mWidth * 1.0f);

                //第一个色块
                RectF mRectF0 = new RectF();
                mRectF0.left = 0;
                mRectF0.right = (mWidth * 0.1f);
                mRectF0.top = 0;
                mRectF0.bottom = mHeight;
                Rect mRect0 = new Rect();
                mRect0.left = 0;
                mRect0.right = (int) (mWidth * 0.1f);
                mRect0.top = 0;
                mRect0.bottom = mHeight;

                //第二个色块
                RectF mrectS = new RectF();
                mrectS.left = mWidth * 0.1f;
                mrectS.right = mrectS.left + mWidth * 0.2f;
                mrectS.top = 0;
                mrectS.bottom = mHeight * 0.1f;
                Rect mRect1 = new Rect();
                mRect1.left = (int) (mWidth * 0.1f);
                mRect1.right = (int) (mRect1.left + mWidth * 0.2f);
                mRect1.top = 0;
                mRect1.bottom = (int) (mHeight * 0.1f);

                RectF mRectF2 = new RectF();
                mRectF2.left = mWidth * 0.1f;
                mRectF2.right = mRectF2.left + mWidth * 0.2f;
                // The hole runs from 10% of the height down by 20% of the width times ratio.
                // Example 1000x500: ratio 0.5, hole x 100 to 300, y 50 to 150, so this block
                // starts at 150.
                mRectF2.top = mHeight * 0.1f + mWidth * 0.2f * ratio;
                mRectF2.bottom = mHeight;
                Rect mRect2 = new Rect();
                mRect2.left = (int) (mWidth * 0.1f);
                mRect2.right = (int) (mRect2.left + mWidth * 0.2f);
                mRect2.top = (int) (mHeight * 0.1f + (int) (mWidth * 0.2f * ratio));
                mRect2.bottom = mHeight;

                RectF mRectF3 = new RectF();
                mRectF3.left = mWidth * 0.1f + mWidth * 0.2f;
                mRectF3.right = mWidth;
                mRectF3.top = 0;
                mRectF3.bottom = mHeight;
                Rect mRect3 = new Rect();
                mRect3.left = (int) (mWidth * 0.1f + mWidth * 0.2f);
                mRect3.right = mWidth;
                mRect3.top = 0;
                mRect3.bottom = mHeight;

                //拼合各色块,空出视频小窗区域
                Bitmap source = bitmap;
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Starts fully transparent so the uncopied hole stays see-through.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                canvas.drawBitmap(source, mRect0, mRectF0, null);
                canvas.drawBitmap(source, mRect1, mrectS, null);
                canvas.drawBitmap(source, mRect2, mRectF2, null);
                canvas.drawBitmap(source, mRect3, mRectF3, null);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            }
        }
        return bitmap;
    }


    /**
     * 画ppt
     *
     * @param canvas
     */
    private void drawPPT(Canvas canvas) {
        // Works on a copy of the live list. Each shape's coordinates are fractions of a target
        // rectangle: videoRectF when drawing on the video, the centred full-height slide in
        // full-screen slide mode, otherwise PPTRectF. In edit mode each shape also gets a frame,
        // icons and a RegionData.
        List<CanvasData> canvasDatas = new ArrayList<>();
        canvasDatas.addAll(canvasDataList);
        // Cleared on every draw so hit regions match what was just drawn. tab and item hold
        // indexes into canvasDataList as it is at this moment.
        regionDatas.clear();
        for (int i = 0; i < canvasDatas.size(); i++) {
            CanvasData canvasData = canvasDatas.get(i);

            //eTime>0 的数据仅在isNormal为true时显示
            if (canvasData.geteTime() > 0 && isNormal == false) {
                continue;
            }
            if (canvasData.getData() == null) {
                return;
            }
            for (int j = 0; j < canvasData.getData().size(); j++) {
                DrawPPTData drawPPTData = canvasData.getData().get(j);
                // Entries without a type or payload are skipped; the type string picks the payload
                // class to cast to.
                if (drawPPTData != null && !TextUtils.isEmpty(drawPPTData.getType()) && drawPPTData.getData() != null) {
                    RectF cRectF = null;

                    if (isDrawVideo) {
                        //在视频区域绘制
                        cRectF = MySizeData.videoRectF;
                    } else if (isFull && PPTImage != null && !PPTImage.isRecycled() && position < MySizeData.mWidth * 0.2) {
                        //全屏显示PPT
                        int fgWidth = PPTImage.getWidth();
                        int fgHeight = PPTImage.getHeight();
                        double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

                        double w = (MySizeData.mHeight * pptWH);
                        RectF rectF = new RectF();
                        rectF.top = 0;
                        rectF.bottom = MySizeData.mHeight;
                        rectF.left = (MySizeData.mWidth - Math.round(w)) / 2;
                        rectF.right = rectF.left + Math.round(w);
                        cRectF = rectF;
                    } else {
                        //正常显示PPT
                        cRectF = MySizeData.PPTRectF;
                    }
                    switch (drawPPTData.getType()) {
                        case "line":
                            //线
                            DrawDataLine mDrawDataLine = (DrawDataLine) drawPPTData.getData();
                            pptPaint.setStyle(Paint.Style.FILL);
                            pptPaint.setColor(Color.parseColor(mDrawDataLine.getColor()));
                            // A size of 1 or more is scaled by density. Below 1 it is a fraction
                            // of the rectangle width, floored at one pixel. Example: 0.005 on a
                            // 400-wide rectangle gives 2 px; 0.001 gives 0.4, raised to 1.
                            if (mDrawDataLine.getSize() >= 1) {
                                //大于一个像素是之接设置
                                pptPaint.setStrokeWidth(mDrawDataLine.getSize() * density);
                            } else {
                                float size = mDrawDataLine.getSize() * cRectF.width();
                                if (size < 1) {
                                    size = 1;
                                }
                                //最小一个像素宽度
                                pptPaint.setStrokeWidth(size);
                            }
                            // Alpha from 0..1 becomes 0..255. It is set after setColor because
                            // setColor also replaces the paint's alpha.
                            int alphaLine = (int) (255 * mDrawDataLine.getAlpha());
                            pptPaint.setAlpha(alphaLine);
                            // Endpoints map from fractions to pixels: x times width plus left.
                            // Example: 0.25 on a rectangle from 100, width 400, gives 200.
                            float sP_X_Line = mDrawDataLine.getsPath().getX() * cRectF.width() + cRectF.left;
                            float sP_Y_Line = mDrawDataLine.getsPath().getY() * cRectF.height() + cRectF.top;
                            float eP_X_Line = mDrawDataLine.getePath().getX() * cRectF.width() + cRectF.left;
                            float eP_Y_Line = mDrawDataLine.getePath().getY() * cRectF.height() + cRectF.top;
                            canvas.drawLine(sP_X_Line, sP_Y_Line, eP_X_Line, eP_Y_Line, pptPaint);
                            if (isEditModel) {
                                RectF rectF = new RectF();
                                // Frame is the endpoints' bounding box padded by SPACING. The
                                // delete icon is a 2*SPACING square centred on its top-left
                                // corner, the scale icon one on its bottom-right.
                                rectF.left = (sP_X_Line >= eP_X_Line ? eP_X_Line : sP_X_Line) - SPACING;
                                rectF.top = (sP_Y_Line >= eP_Y_Line ? eP_Y_Line : sP_Y_Line) - SPACING;
                                rectF.right = (sP_X_Line >= eP_X_Line ? sP_X_Line : eP_X_Line) + SPACING;
                                rectF.bottom = (sP_Y_Line >= eP_Y_Line ? sP_Y_Line : eP_Y_Line) + SPACING;
                                canvas.drawRect(rectF, framePaint);
                                RectF rectD = new RectF();
                                rectD.left = rectF.left - SPACING;
                                rectD.top = rectF.top - SPACING;
                                rectD.right = rectD.left + SPACING * 2;
                                rectD.bottom = rectD.top + SPACING * 2;
                                canvas.drawBitmap(delete_rad, null, rectD, null);
                                RectF rectS = new RectF();
                                rectS.left = rectF.right - SPACING;
                                rectS.top = rectF.bottom - SPACING;
                                rectS.right = rectS.left + SPACING * 2;
                                rectS.bottom = rectS.top + SPACING * 2;
                                canvas.drawBitmap(scale_img, null, rectS, null);
                                // Saves the frame and both icon squares with the list and item
                                // indexes, so the edit handler can find and change this shape.
                                RegionData regionData = new RegionData();
                                regionData.rect = rectF;
                                regionData.delete = rectD;
                                regionData.scale = rectS;
                                regionData.tab = i;
                                regionData.item = j;
                                regionDatas.add(regionData);
                            }

                            break;
                        case "rect":
                            //矩形
                            DrawDataRect mDrawDataRect = (DrawDataRect) drawPPTData.getData();
                            // isFill 0 draws only the outline; any other value fills.
                            if (mDrawDataRect.getIsFill() == 0) {
                                pptPaint.setStyle(Paint.Style.STROKE);
                            } else {
                                pptPaint.setStyle(Paint.Style.FILL);
                            }
                            pptPaint.setColor(Color.parseColor(mDrawDataRect.getColor()));
                            if (mDrawDataRect.getSize() >= 1) {
                                //大于一个像素是之接设置
                                pptPaint.setStrokeWidth(mDrawDataRect.getSize() * density);
                            } else {
                                float size = mDrawDataRect.getSize() * cRectF.width();
                                if (size < 1) {
                                    size = 1;
                                }
                                //最小一个像素宽度
                                pptPaint.setStrokeWidth(size);
                            }
                            int alphaRect = (int) (255 * mDrawDataRect.getAlpha());
                            pptPaint.setAlpha(alphaRect);
                            float startX = mDrawDataRect.getX() * cRectF.width() + cRectF.left;
                            float startY = mDrawDataRect.getY() * cRectF.height() + cRectF.top;
                            // The stored width and height are fractions too, so the far corner is
                            // (x + width, y + height) mapped the same way.
                            float endX = (mDrawDataRect.getX() + mDrawDataRect.getWidth()) * cRectF.width() + cRectF.left;
                            float endY = (mDrawDataRect.getY() + mDrawDataRect.getHeight()) * cRectF.height() + cRectF.top;
                            canvas.drawRect(startX, startY, endX, endY, pptPaint);
                            if (isEditModel) {
                                RectF rectF = new RectF();
                                rectF.left = startX - SPACING;
                                rectF.top = startY - SPACING;
                                rectF.right = endX + SPACING;
                                rectF.bottom = endY + SPACING;
                                canvas.drawRect(rectF, framePaint);
                                RectF rectD = new RectF();
                                rectD.left = rectF.left - SPACING;
                                rectD.top = rectF.top - SPACING;
                                rectD.right = rectD.left + SPACING * 2;
                                rectD.bottom = rectD.top + SPACING * 2;
                                canvas.drawBitmap(delete_rad, null, rectD, null);
                                RectF rectS = new RectF();
                                rectS.left = rectF.right - SPACING;
                                rectS.top = rectF.bottom - SPACING;
                                rectS.right = rectS.left + SPACING * 2;
                                rectS.bottom = rectS.top + SPACING * 2;
                                canvas.drawBitmap(scale_img, null, rectS, null);
                                RegionData regionData = new RegionData();
                                regionData.rect = rectF;
                                regionData.delete = rectD;
                                regionData.scale = rectS;
                                regionData.tab = i;
                                regionData.item = j;
                                regionDatas.add(regionData);
                            }

                            break;
                        case "circle":
                            //圆
                            DrawDataCircle mDrawDataCircle = (DrawDataCircle) drawPPTData.getData();
                            if (mDrawDataCircle.getIsFill() == 0) {
                                pptPaint.setStyle(Paint.Style.STROKE);
                            } else {
                                pptPaint.setStyle(Paint.Style.FILL);
                            }

                            pptPaint.setColor(Color.parseColor(mDrawDataCircle.getColor()));
                            if (mDrawDataCircle.getSize() >= 1) {
                                //大于一个像素是之接设置
                                pptPaint.setStrokeWidth(mDrawDataCircle.getSize() * density);
                            } else {
                                float size = mDrawDataCircle.getSize() * cRectF.width();
                                if (size < 1) {
                                    size = 1;
                                }
                                //最小一个像素宽度
                                pptPaint.setStrokeWidth(size);
                            }
                            int alphaCircle = (int) (255 * mDrawDataCircle.getAlpha());
                            pptPaint.setAlpha(alphaCircle);
                            float centerX = mDrawDataCircle.getX() * cRectF.width() + cRectF.left;
                            float centerY = mDrawDataCircle.getY() * cRectF.height() + cRectF.top;
                            // The radius is a fraction of the width only, so circles stay round
                            // when the rectangle's aspect changes.
                            float radius = mDrawDataCircle.getRadius() * cRectF.width();
                            canvas.drawCircle(centerX, centerY, radius, pptPaint);
                            if (isEditModel) {
                                RectF rectF = new RectF();
                                rectF.left = centerX - radius - SPACING;
                                rectF.top = centerY - radius - SPACING;
                                rectF.right = centerX + radius + SPACING;
                                rectF.bottom = centerY + radius + SPACING;
                                canvas.drawRect(rectF, framePaint);
                                RectF rectD = new RectF();
                                rectD.left = rectF.left - SPACING;
                                rectD.top = rectF.top - SPACING;
                                rectD.right = rectD.left + SPACING * 2;
                                rectD.bottom = rectD.top + SPACING * 2;
                                canvas.drawBitmap(delete_rad, null, rectD, null);
                                RectF rectS = new RectF();
                                rectS.left = rectF.right - SPACING;
                                rectS.top = rectF.bottom - SPACING;
                                rectS.right = rectS.left + SPACING * 2;
                                rectS.bottom = rectS.top + SPACING * 2;
                                canvas.drawBitmap(scale_img, null, rectS, null);
                                RegionData regionData = new RegionData();
                                regionData.rect = rectF;
                                regionData.delete = rectD;
                                regionData.scale = rectS;
                                regionData.tab = i;
                                regionData.item = j;
                                regionDatas.add(regionData);
                            }

                            break;
                        case "text":
                            //文字
                            DrawDataText mDrawDataText = (DrawDataText) drawPPTData.getData();
                            pptPaint.setStyle(Paint.Style.FILL);
                            pptPaint.setColor(Color.parseColor(mDrawDataText.getColor()));
                            // Text size is a fraction of the rectangle width, and the mapped y is
                            // the text baseline as Canvas.drawText uses it. Alpha resets to opaque
                            // because the paint is shared with earlier shapes.
                            pptPaint.setTextSize(mDrawDataText.getSize() * cRectF.width());
                            pptPaint.setAlpha(255);
                            float mDrawDataText_X = mDrawDataText.getX() * cRectF.width() + cRectF.left;
                            float mDrawDataText_Y = mDrawDataText.getY() * cRectF.height() + cRectF.top;
                            String value = mDrawDataText.getValue();
                            canvas.drawText(value, mDrawDataText_X, mDrawDataText_Y, pptPaint);
                            if (isEditModel) {
                                // Frame width uses the trimmed text measured at the current text
                                // size; its height is the text size above the baseline.
                                float len = pptPaint.measureText(value.trim());
                                float height = mDrawDataText.getSize() * cRectF.width();
                                RectF rectF = new RectF();
                                rectF.left = mDrawDataText_X - SPACING;
                                rectF.top = mDrawDataText_Y - height - SPACING;
                                rectF.right = mDrawDataText_X + len + SPACING;
                                rectF.bottom = mDrawDataText_Y + SPACING;
                                canvas.drawRect(rectF, framePaint);
                                RectF rectD = new RectF();
                                rectD.left = rectF.left - SPACING;
                                rectD.top = rectF.top - SPACING;
                                rectD.right = rectD.left + SPACING * 2;
                                rectD.bottom = rectD.top + SPACING * 2;
                                canvas.drawBitmap(delete_rad, null, rectD, null);
                                RectF rectS = new RectF();
                                rectS.left = rectF.right - SPACING;
                                rectS.top = rectF.bottom - SPACING;
                                rectS.right = rectS.left + SPACING * 2;
                                rectS.bottom = rectS.top + SPACING * 2;
                                canvas.drawBitmap(scale_img, null, rectS, null);
                                RegionData regionData = new RegionData();
                                regionData.rect = rectF;
                                regionData.delete = rectD;
                                regionData.scale = rectS;
                                regionData.tab = i;
                                regionData.item = j;
                                regionDatas.add(regionData);
                            }

                            break;
                        case "freeEnd":
                            //自由画笔
                            DrawDataFree[] mDrawDataFreeList = (DrawDataFree[]) drawPPTData.getData();
                            if (mDrawDataFreeList != null && mDrawDataFreeList.length > 0) {
                                Path path = new Path();
                                float px1 = 0;
                                float px2 = 0;
                                float py1 = 0;
                                float py2 = 0;
                                for (int item = 0; item < mDrawDataFreeList.length; item++) {
                                    DrawDataFree mDrawDataFree = mDrawDataFreeList[item];
                                    pptPaint.setStyle(Paint.Style.STROKE);
                                    pptPaint.setColor(Color.parseColor(mDrawDataFree.getColor()));
                                    float free_X = mDrawDataFree.getX() * cRectF.width() + cRectF.left;
                                    float free_Y = mDrawDataFree.getY() * cRectF.height() + cRectF.top;

                                    float size = mDrawDataFree.getSize() * cRectF.width();
                                    if (size < 1) {
                                        size = 1;
                                    }
                                    //最小一个像素宽度
                                    pptPaint.setStrokeWidth(size);
                                    pptPaint.setAlpha(255);
                                    // The first point starts the path and seeds the bounds; later
                                    // points extend both, giving the frame box.
                                    if (item == 0) {
                                        path.moveTo(free_X, free_Y);
                                        px1 = free_X;
                                        px2 = free_X;
                                        py1 = free_Y;
                                        py2 = free_Y;
                                    } else {
                                        path.lineTo(free_X, free_Y);
                                        //计算出最上下左右
                                        if (free_X < px1) {
                                            px1 = free_X;
                                        }
                                        if (free_X > px2) {
                                            px2 = free_X;
                                        }
                                        if (free_Y < py1) {
                                            py1 = free_Y;
                                        }
                                        if (free_Y > py2) {
                                            py2 = free_Y;
                                        }
                                    }
                                }
                                canvas.drawPath(path, pptPaint);
                                // This frame gets the delete icon only. The scale square is still
                                // saved, and the move handler makes no change when resizing this
                                // type.
                                if (isEditModel) {
                                    RectF rectF = new RectF();
                                    rectF.left = px1 - SPACING;
                                    rectF.top = py1 - SPACING;
                                    rectF.right = px2 + SPACING;
                                    rectF.bottom = py2 + SPACING;
                                    canvas.drawRect(rectF, framePaint);
                                    RectF rectD = new RectF();
                                    rectD.left = rectF.left - SPACING;
                                    rectD.top = rectF.top - SPACING;
                                    rectD.right = rectD.left + SPACING * 2;
                                    rectD.bottom = rectD.top + SPACING * 2;
                                    canvas.drawBitmap(delete_rad, null, rectD, null);
                                    RectF rectS = new RectF();
                                    rectS.left = rectF.right - SPACING;
                                    rectS.top = rectF.bottom - SPACING;
                                    rectS.right = rectS.left + SPACING * 2;
                                    rectS.bottom = rectS.top + SPACING * 2;
                                    RegionData regionData = new RegionData();
                                    regionData.rect = rectF;
                                    regionData.delete = rectD;
                                    regionData.scale = rectS;
                                    regionData.tab = i;
                                    regionData.item = j;
                                    regionDatas.add(regionData);
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 按下时间
     */
    private long onTouchTime;

    private void onEditPPTTouchEvent(MotionEvent event) {
        // Acts on the regions saved by the last drawPPT. A down picks a shape, a move drags or
        // resizes it by the finger's travel, and a quick release on a delete icon removes the
        // shape. onTouchEvent posts the redraw after each call.
        final int action = event.getAction();
        float xPosition = event.getX();
        float yPosition = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xDown = xPosition;
                yDown = yPosition;
                onTouchTime = TimeTools.getSystemTime();
                int size = regionDatas.size();
                // Searched from last to first so the shape drawn on top wins. The frame is tested
                // before the scale icon, and a quarter of that icon lies inside the frame, so only
                // its outer part starts resizing.
                for (int i = size - 1; i > -1; i--) {
                    RectF rect = regionDatas.get(i).rect;

                    RectF rectS = regionDatas.get(i).scale;
                    if (xPosition >= rect.left && xPosition <= rect.right && yPosition >= rect.top && yPosition <= rect.bottom) {
                        onTouchRegionData = regionDatas.get(i);
                        onTouchRegionData.isScale = false;
                        break;
                    } else if (xPosition >= rectS.left && xPosition <= rectS.right && yPosition >= rectS.top && yPosition <= rectS.bottom) {
                        onTouchRegionData = regionDatas.get(i);
                        onTouchRegionData.isScale = true;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (onTouchRegionData != null) {
                    int tab = onTouchRegionData.tab;
                    int item = onTouchRegionData.item;
                    // tab and item index canvasDataList as it was at the last draw; edits change
                    // the shape data in place.
                    DrawPPTData drawPPTData = canvasDataList.get(tab).getData().get(item);

                    RectF cRectF = null;

                    if (isDrawVideo) {
                        //在视频区域绘制
                        cRectF = MySizeData.videoRectF;
                    } else if (isFull && PPTImage != null && !PPTImage.isRecycled() && position < MySizeData.mWidth * 0.2) {
                        //全屏显示PPT
                        int fgWidth = PPTImage.getWidth();
                        int fgHeight = PPTImage.getHeight();
                        double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

                        double w = (MySizeData.mHeight * pptWH);
                        RectF rectF = new RectF();
                        rectF.top = 0;
                        rectF.bottom = MySizeData.mHeight;
                        rectF.left = (MySizeData.mWidth - Math.round(w)) / 2;
                        rectF.right = rectF.left + Math.round(w);
                        cRectF = rectF;
                    } else {
                        //正常显示PPT
                        cRectF = MySizeData.PPTRectF;
                    }
                    switch (drawPPTData.getType()) {
                        case "line":
                            DrawDataLine mDrawDataLine = (DrawDataLine) drawPPTData.getData();
                            // Resizing a line moves only its end x by the finger's horizontal
                            // step, and only while it stays right of the start x.
                            if (onTouchRegionData.isScale) {
                                float eX_real = mDrawDataLine.getePath().getX() * cRectF.width() + cRectF.left;
                                // Converts back to a fraction: the end's pixel x minus the step,
                                // relative to left, over width. Example: width 400, left 100, end
                                // at 300, finger 20 right gives 320, so 0.55.
                                float val = (eX_real - (xDown - xPosition) - cRectF.left) / cRectF.width();
                                if (val > mDrawDataLine.getsPath().getX()) {
                                    mDrawDataLine.getePath().setX(val);
                                }
                                // xDown advances on each move so every step applies only the new
                                // delta.
                                xDown = xPosition;
                            } else {
                                // Moving shifts both endpoints by the pixel step turned into a
                                // fraction. Example: width 400, finger 20 right adds 0.05 to each
                                // x.
                                float sX = (mDrawDataLine.getsPath().getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                float sY = (mDrawDataLine.getsPath().getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                float eX = (mDrawDataLine.getePath().getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                float eY = (mDrawDataLine.getePath().getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                mDrawDataLine.getsPath().setX(sX);
                                mDrawDataLine.getsPath().setY(sY);
                                mDrawDataLine.getePath().setX(eX);
                                mDrawDataLine.getePath().setY(eY);
                                xDown = xPosition;
                                yDown = yPosition;
                            }
                            break;
                        case "rect":
                            DrawDataRect mDrawDataRect = (DrawDataRect) drawPPTData.getData();
                            if (onTouchRegionData.isScale) {
                                // New width from the frame's right edge, minus its padding, moved
                                // by the finger's total travel since the down. xDown is not
                                // advanced here because the saved frame stays the same object
                                // during the whole gesture.
                                float w1 = onTouchRegionData.rect.right - SPACING - cRectF.left - (xDown - xPosition);
                                float w = w1 / cRectF.width() - mDrawDataRect.getX();
                                float h1 = onTouchRegionData.rect.bottom - SPACING - cRectF.top - (yDown - yPosition);
                                float h = h1 / cRectF.height() - mDrawDataRect.getY();
                                // Applied only while both width and height stay positive, so a
                                // rectangle cannot flip over.
                                if (w > 0 && h > 0) {
                                    mDrawDataRect.setWidth(w);
                                    mDrawDataRect.setHeight(h);
                                }
                            } else {
                                float x = (mDrawDataRect.getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                float y = (mDrawDataRect.getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                mDrawDataRect.setX(x);
                                mDrawDataRect.setY(y);
                                xDown = xPosition;
                                yDown = yPosition;
                            }
                            break;
                        case "circle":
                            DrawDataCircle mDrawDataCircle = (DrawDataCircle) drawPPTData.getData();
                            if (onTouchRegionData.isScale) {
                                // The radius changes by the horizontal step: right grows it, left
                                // shrinks it, and it is kept only while above 0.
                                float r_real = mDrawDataCircle.getRadius() * cRectF.width();
                                float r = (r_real - (xDown - xPosition)) / cRectF.width();
                                if (r > 0) {
                                    mDrawDataCircle.setRadius(r);
                                }
                                xDown = xPosition;
                            } else {
                                float x = (mDrawDataCircle.getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                float y = (mDrawDataCircle.getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                mDrawDataCircle.setX(x);
                                mDrawDataCircle.setY(y);
                                xDown = xPosition;
                                yDown = yPosition;
                            }
                            break;
                        case "text":
                            DrawDataText mDrawDataText = (DrawDataText) drawPPTData.getData();
                            if (onTouchRegionData.isScale) {
                                // Text size changes by the horizontal step divided by density, as
                                // a fraction of width. Example: width 400, density 2, finger 40
                                // right adds 20 px, which is 0.05.
                                mDrawDataText.setSize(((mDrawDataText.getSize() * cRectF.width()) - ((xDown - xPosition) / density)) / cRectF.width());
                                xDown = xPosition;
                            } else {
                                float x = (mDrawDataText.getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                float y = (mDrawDataText.getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                mDrawDataText.setX(x);
                                mDrawDataText.setY(y);
                                xDown = xPosition;
                                yDown = yPosition;
                            }
                            break;
                        case "freeEnd":
                            DrawDataFree[] mDrawDataFreeList = (DrawDataFree[]) drawPPTData.getData();
                            if (mDrawDataFreeList != null && mDrawDataFreeList.length > 0) {
                                // Every point of the stroke shifts by the same step; resizing
                                // leaves the stroke unchanged.
                                for (int item2 = 0; item2 < mDrawDataFreeList.length; item2++) {
                                    DrawDataFree mDrawDataFree = mDrawDataFreeList[item2];
                                    if (!onTouchRegionData.isScale) {
                                        float x = (mDrawDataFree.getX() * cRectF.width() - (xDown - xPosition)) / cRectF.width();
                                        float y = (mDrawDataFree.getY() * cRectF.height() - (yDown - yPosition)) / cRectF.height();
                                        mDrawDataFree.setX(x);
                                        mDrawDataFree.setY(y);
                                    }
                                }
                                xDown = xPosition;
                                yDown = yPosition;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On a quick release at a delete icon, that DrawPPTData is removed. Later items of
                // the same entry shift down, and the regions are rebuilt on the next draw.
                if ((TimeTools.getSystemTime() - onTouchTime) < 200) {
                    int size2 = regionDatas.size();
                    for (int i = size2 - 1; i > -1; i--) {
                        RectF rectD = regionDatas.get(i).delete;
                        int tab = regionDatas.get(i).tab;
                        int item = regionDatas.get(i).item;
                        if (xPosition >= rectD.left && xPosition <= rectD.right && yPosition >= rectD.top && yPosition <= rectD.bottom) {
                            canvasDataList.get(tab).getData().remove(item);
                            break;
                        }
                    }
                }
                // Clears the selection so the next move without a fresh down changes nothing.
                onTouchRegionData = null;
                break;
        }
    }

    private void onEditPPTFreeTouchEvent(final MotionEvent event) {
        // Nothing is computed or sent while no listener is set.
        if (onTouchPPtSpot != null) {
            // The MotionEvent and the layout fields are read here, on the UI thread. Only the
            // listener call runs later, on the shared single pool thread.
                    final int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();

                    // Starts as fractions of the whole view; replaced below by fractions of the
                    // target rectangle.
                    float xPosition = x / LivePPTSwitchSize.this.getWidth();
                    float yPosition = y / LivePPTSwitchSize.this.getHeight();

                    RectF cRectF = null;
                    if (freeDrawStyp == FREE_DRAW_STYP_PPT) {
                        if (isFull && PPTImage != null && !PPTImage.isRecycled() && position < MySizeData.mWidth * 0.2) {
                            //全屏显示PPT
                            int fgWidth = PPTImage.getWidth();
                            int fgHeight = PPTImage.getHeight();
                            double pptWH = (fgWidth + 0.0) / (fgHeight + 0.0);

                            double w = (MySizeData.mHeight * pptWH);
                            RectF rectF = new RectF();
                            rectF.top = 0;
                            rectF.bottom = MySizeData.mHeight;
                            // Same centred full-height rectangle as in onTouchEvent, here without
                            // rounding.
                            rectF.left = (float) ((MySizeData.mWidth - w) / 2);
                            rectF.right = (float) (rectF.left + w);
                            cRectF = rectF;
                        } else {
                            //正常显示PPT
                            cRectF = MySizeData.PPTRectF;
                        }
                    } else {
                        cRectF = MySizeData.videoRectF;
                    }

                    if (cRectF != null) {
                        float sX = x - cRectF.left;
                        float sY = y - cRectF.top;
                        // Points left of or above the rectangle are dropped. Points beyond its
                        // right or bottom are still sent, with fractions above 1.
                        if (sX < 0 || sY < 0) {
                            return;
                        }
                        xPosition = sX / cRectF.width();
                        yPosition = sY / cRectF.height();
                    }
                    // Final copies let the Runnable use these values after this method returns.
                    final float spotX = xPosition;
                    final float spotY = yPosition;
            OneThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Down passes true as SpotData_'s third argument, and up passes isUp true. Any
                    // other action, such as cancel, sends nothing.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            onTouchPPtSpot.OnTouchPPtSpot(new SpotData_(spotX, spotY, true), false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            onTouchPPtSpot.OnTouchPPtSpot(new SpotData_(spotX, spotY, false), false);
                            break;
                        case MotionEvent.ACTION_UP:
                            onTouchPPtSpot.OnTouchPPtSpot(new SpotData_(spotX, spotY, false), true);
                            break;
                    }
                }
            });
        }

    }


    public void setOnTouchPPtSpot(OnTouchPPtSpot onTouchPPtSpot) {
        this.onTouchPPtSpot = onTouchPPtSpot;
    }

    /**
     * Finger position from the previous edit event; move handlers advance it so each step applies
     * only the new delta.
     */
    private float xDown = 0;
    private float yDown = 0;
    /**
     * The shape region picked on the last down, or null when no gesture is active or no shape was
     * hit.
     */
    private RegionData onTouchRegionData;

    /**
     * 绘制的区域类
     */
    class RegionData {
        /**
         * delete and scale are the icon squares and rect the padded frame; tab indexes
         * canvasDataList and item the DrawPPTData inside it.
         */
        private RectF delete;
        private RectF rect;
        private RectF scale;
        private int tab = 0;
        private int item = 0;
        /**
         * Set on down: true when the press landed on the scale icon rather than the frame.
         */
        private boolean isScale = false;
    }

}
