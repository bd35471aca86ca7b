/*
 * Renders whiteboard-style drawings onto one ARGB_8888 bitmap sized at construction and hands that
 * bitmap to a listener after each draw. Shape records (rect, line, text, circle and freehand point
 * arrays) arrive as CanvasData and are kept in a list. createDrawPPT draws them all at once and
 * rebuilds the bitmap first, while addCanvasData paints one record over what is already there.
 * Live strokes come in point by point through drawPoint, which extends a shared Path and also
 * records each point so getData can encode them. Every coordinate is scaled by cRectF's width and
 * height and offset by its left and top. The drawing threads, drawPoint, createBitmap and clear
 * all lock this instance, so they never paint or swap the bitmap at the same time.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.belmerex.api.MyLog;
import com.belmerex.api.model.CanvasData;
import com.belmerex.api.model.DrawDataCircle;
import com.belmerex.api.model.DrawDataFree;
import com.belmerex.api.model.DrawDataLine;
import com.belmerex.api.model.DrawDataRect;
import com.belmerex.api.model.DrawDataText;
import com.belmerex.api.model.DrawPPTData;
import com.belmerex.api.model.SpotData_;
import com.belmerex.api.util.DrawPPTUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawPPTImageTools {
    /**
     * Paint for the CanvasData shapes; each shape case sets the style, color, width and alpha it
     * needs before drawing.
     */
    private Paint pptPaint;
    /**
     * Path of the live stroke fed by drawPoint; it holds every segment since the last moveTo and
     * is redrawn whole on each point.
     */
    private Path drawPath;
    /**
     * Single backing bitmap; createBitmap replaces it and clear recycles it, so a caller holding
     * an older instance from the listener may find it recycled.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Paint for live strokes only; it starts black with a 5 px stroke and is reconfigured by
     * setPaint.
     */
    private Paint pptPaint_;
    private int width;
    private OnDrawBitmapCompleteListen onDrawBitmapCompleteListen;
    private int height;
    /**
     * Drawing area in bitmap pixels; the constructor sets it to the full bitmap, and a coordinate
     * x maps to x * width() + left.
     */
    private RectF cRectF;
    /**
     * When false, createDrawPPT skips records whose eTime is above zero; addCanvasData does not
     * read this flag.
     */
    private boolean isNormal = true;
    private DrawPPTUtil myDrawPPTUtil;

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public DrawPPTUtil getMyDrawPPTUtil() {
        return myDrawPPTUtil;
    }

    /**
     * Returns the live RectF rather than a copy, so changes made through it alter where every
     * later draw lands.
     */
    public RectF getcRectF() {
        return cRectF;
    }

    /**
     * Display density, read in the constructor; it is applied only to shape stroke sizes of 1 or
     * more.
     */
    private float density = 1;

    /**
     * Shape records; only createDrawPPT redraws from this list.
     */
    private List<CanvasData> canvasDataList = new ArrayList<>();
    /**
     * Points recorded by drawPoint, which getData encodes.
     */
    private List<SpotData_> spotDataList = new ArrayList<>();

    public List<SpotData_> getSpotDataList() {
        return spotDataList;
    }

    public void addSpotDataList(SpotData_ mSpotData_) {
        this.spotDataList.add(mSpotData_);
    }

    public void clearSpotDataList() {
        this.spotDataList.clear();
    }

    /**
     * Stores the record without drawing; it appears only at the next createDrawPPT.
     */
    public void addCanvasDataNoDraw(CanvasData mCanvasData) {
        this.canvasDataList.add(mCanvasData);
    }

    /**
     * Appends the record and paints it over the current bitmap without wiping it.
     */
    public void addCanvasDataList(CanvasData mCanvasData) {
        this.canvasDataList.add(mCanvasData);
        addCanvasData(mCanvasData);
    }
    /**
     * Replaces the list with this one record, but the bitmap is not wiped, so earlier drawings
     * stay visible until a full redraw or clear.
     */
    public void addCanvasDataListClera(CanvasData mCanvasData) {
        this.canvasDataList.clear();
        this.canvasDataList.add(mCanvasData);
        addCanvasData(mCanvasData);
    }
    // Encodes the points as scaled shorts; "-1, 0" starts a new stroke, "-1, 0, -1, -1" ends the data
    public short[] getData(){
        // Stays null when no points are recorded, so callers get null rather than an empty array.
        short[] hw = null;
        if (this.spotDataList!=null&&spotDataList.size()>0){
            List<Short> hwData = new ArrayList<Short>();
            for (int i = 0; i < spotDataList.size(); i++) {
                SpotData_ spotData_= spotDataList.get(i);
                // The i > 0 test keeps the very first point from emitting a separator even when it
                // starts a stroke.
                if (spotData_.isMove()&&i>0){
                    hwData.add((short)-1);
                    hwData.add((short)0);
                    // Scaling example: x of 0.5 gives 16383.5, which the cast truncates to 16383;
                    // y of 1.0 gives 32767.
                    hwData.add((short)(spotData_.getX()*Short.MAX_VALUE));
                    hwData.add((short)(spotData_.getY()*Short.MAX_VALUE));
                }else {
                    hwData.add((short)(spotData_.getX()*Short.MAX_VALUE));
                    hwData.add((short)(spotData_.getY()*Short.MAX_VALUE));
                }
            }
            hwData.add((short)-1);
            hwData.add((short)0);
            hwData.add((short)-1);
            hwData.add((short)-1);
            // Copied element by element because a List<Short> cannot be turned into a primitive
            // short array directly.
            hw = new short[hwData.size()];
            for (int i = 0; i < hwData.size(); i++) {
                hw[i]  = hwData.get(i);
            }
            // Logs the whole encoded array as JSON on every call.
            MyLog.i("TAG",GsonTools.getInstance().toJson(hw));
        }
        return hw;
    }

    public List<CanvasData> getCanvasDataList() {
        // Returns a new list, so callers can't change the stored order, though the CanvasData
        // objects themselves are shared.
        List<CanvasData> canvasDatas = new ArrayList<>();
        canvasDatas.addAll(this.canvasDataList);
        return canvasDatas;
    }

    /**
     * Also discards the bitmap and the live path; recorded points in spotDataList are left as they
     * are.
     */
    public void clearCanvasDataList() {
        this.canvasDataList.clear();
        clear();
    }

    public void setOnDrawBitmapCompleteListen(OnDrawBitmapCompleteListen onDrawBitmapCompleteListen) {
        this.onDrawBitmapCompleteListen = onDrawBitmapCompleteListen;
    }

    /**
     * w and h fix the bitmap size for the life of the instance; no bitmap is made here, the first
     * draw call creates it.
     */
    public DrawPPTImageTools(Context context, int w, int h) {
        this.width = w;
        this.height = h;
        drawPath = new Path();
        pptPaint_ = new Paint();
        pptPaint_.setColor(Color.BLACK);
        pptPaint_.setStyle(Paint.Style.STROKE);
        pptPaint_.setStrokeWidth(5);

        pptPaint = new Paint();

        // Pixels per density-independent unit, e.g. 2 on a screen where 1 dp is 2 px.
        density = context.getResources().getDisplayMetrics().density;
        cRectF = new RectF();
        cRectF.top = 0;
        cRectF.bottom = h;
        cRectF.left = 0;
        cRectF.right = w;
    }

    /**
     * Replaces all records and starts a full redraw on a background thread; it returns before the
     * drawing finishes.
     */
    public void addCanvasDataList(List<CanvasData> canvasDataList) {
        this.canvasDataList.clear();
        this.canvasDataList.addAll(canvasDataList);
        createDrawPPT();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, which leaves
     * the previous color in place. The size is used as raw pixels, with no density scaling, unlike
     * shape strokes.
     */
    public void setPaint(DrawPPTUtil myDrawPPTUtil) {
        this.myDrawPPTUtil = myDrawPPTUtil;
        pptPaint_.setStyle(Paint.Style.STROKE);
        pptPaint_.setColor(Color.parseColor(myDrawPPTUtil.getColor()));
        pptPaint_.setStrokeWidth(myDrawPPTUtil.getSize());
        // Forces full opacity, overriding any alpha that the parsed color string carried.
        pptPaint_.setAlpha(255);
    }

    /**
     * Recycles the old bitmap before making a blank one, so every call wipes all drawings; the new
     * canvas replaces the old one.
     */
    public synchronized void createBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public synchronized void drawPoint(SpotData_ spotData) {
        if (bitmap == null || bitmap.isRecycled()) {
            createBitmap();
            // A fresh bitmap has no stroke to continue, so the point is forced to start one. The
            // flag is set on the caller's object before it is recorded, so getData also treats it
            // as a stroke start.
            spotData.setMove(true);
        }
        addSpotDataList(spotData);
        // Example: on an 800-px-wide area, x of 0.25 maps to 200.
        float x = spotData.getX() * cRectF.width() + cRectF.left;
        float y = spotData.getY() * cRectF.height() + cRectF.top;
        if (spotData.isMove()) {
            // Reset drops the previous stroke from the path; that stroke is already painted on the
            // bitmap, so nothing visible is lost.
            drawPath.reset();
            drawPath.moveTo(x, y);
        } else {
            drawPath.lineTo(x, y);
        }
        // Draws the whole path so far, painting over this stroke's earlier segments again each
        // time.
        canvas.drawPath(drawPath, pptPaint_);
        // Called on the caller's thread while this instance's lock is still held.
        if (onDrawBitmapCompleteListen != null) {
            onDrawBitmapCompleteListen.onDrawBitmapCompleteListen(bitmap);
        }
    }

    /**
     * Full redraw: a worker thread wipes the bitmap, paints every stored record in list order and
     * then notifies the listener.
     */
    public void createDrawPPT() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the instance lock for the whole pass, so drawPoint, clear and
                // addCanvasData workers cannot paint in the middle of the redraw.
                synchronized (DrawPPTImageTools.this) {
                // Starts from a blank bitmap, so the result reflects only the list contents.
                createBitmap();
                List<CanvasData> canvasDatas = new ArrayList<>();
                // The loop walks this copy, so records added after the copy is made are not drawn
                // in this pass.
                canvasDatas.addAll(canvasDataList);

                for (CanvasData canvasData : canvasDatas) {
                    // With isNormal false, records with an eTime above zero are left out of the
                    // redraw.
                    if (canvasData.geteTime()>0&&!isNormal){
                        continue;
                    }
                    // A null data list skips only this entry; later entries are still drawn.
                    if (canvasData.getData() == null) {
                        continue;
                    }
                    for (DrawPPTData drawPPTData : canvasData.getData()) {
                        // Entries without a type or payload are skipped one at a time.
                        if (drawPPTData == null || TextUtils.isEmpty(drawPPTData.getType()) ||
                                drawPPTData.getData() == null) {
                            continue;
                        }
                        // Returning here ends the whole redraw, and the listener is not called.
                        if (cRectF == null) {
                            return;
                        }

                        switch (drawPPTData.getType()) {
                            case "rect": {
                                DrawDataRect mDrawDataRect = (DrawDataRect) drawPPTData.getData();
                                // An isFill of 0 means outline only; any other value fills.
                                if (mDrawDataRect.getIsFill() == 0) {
                                    pptPaint.setStyle(Paint.Style.STROKE);
                                } else {
                                    pptPaint.setStyle(Paint.Style.FILL);
                                }
                                // Set before setAlpha because setColor also replaces the paint's
                                // alpha.
                                pptPaint.setColor(Color.parseColor(mDrawDataRect.getColor()));
                                // Sizes of 1 or more are density-scaled (3 at density 2 gives 6
                                // px). Smaller sizes are a fraction of the area's width (0.002 on
                                // 1000 px gives 2 px) and are floored at 1 px, so 0.0005 becomes
                                // 1.
                                if (mDrawDataRect.getSize() >= 1) {
                                    pptPaint.setStrokeWidth(mDrawDataRect.getSize() * density);
                                } else {
                                    float bs = mDrawDataRect.getSize() * cRectF.width();
                                    if (bs < 1) {
                                        bs = 1;
                                    }
                                    pptPaint.setStrokeWidth(bs);
                                }
                                // Alpha is a 0 to 1 fraction; 0.5 gives 127.5, truncated to 127.
                                int mDrawDataRectAlpha = (int) (mDrawDataRect.getAlpha() * 255);
                                pptPaint.setAlpha(mDrawDataRectAlpha);

                                float rLeft = mDrawDataRect.getX() * cRectF.width() + cRectF.left;
                                float rTop = mDrawDataRect.getY() * cRectF.height() + cRectF.top;
                                // The far edges add the fractional width and height to the origin
                                // before mapping, e.g. x 0.1 and width 0.2 on an 800-px area gives
                                // left 80 and right 240.
                                float rRight = (mDrawDataRect.getX() + mDrawDataRect.getWidth()) * cRectF.width() + cRectF.left;
                                float rBottom = (mDrawDataRect.getY() + mDrawDataRect.getHeight()) * cRectF.height() + cRectF.top;
                                canvas.drawRect(rLeft, rTop, rRight, rBottom, pptPaint);
                                break;
                            }
                            case "line": {
                                DrawDataLine mDrawDataLine = (DrawDataLine) drawPPTData.getData();
                                // drawLine ignores the paint style; the thickness comes from the
                                // stroke width set next.
                                pptPaint.setStyle(Paint.Style.FILL);
                                pptPaint.setColor(Color.parseColor(mDrawDataLine.getColor()));
                                if (mDrawDataLine.getSize() >= 1) {
                                    pptPaint.setStrokeWidth(mDrawDataLine.getSize() * density);
                                } else {
                                    float bs = mDrawDataLine.getSize() * cRectF.width();
                                    if (bs < 1) {
                                        bs = 1;
                                    }
                                    pptPaint.setStrokeWidth(bs);
                                }
                                int mDrawDataLineAlpha = (int) (mDrawDataLine.getAlpha() * 255);
                                pptPaint.setAlpha(mDrawDataLineAlpha);
                                // Start and end points come from the sPath and ePath members, each
                                // mapped on its own.
                                float lsTx = mDrawDataLine.getsPath().getX() * cRectF.width() + cRectF.left;
                                float lsTy = mDrawDataLine.getsPath().getY() * cRectF.height() + cRectF.top;
                                float leTx = mDrawDataLine.getePath().getX() * cRectF.width() + cRectF.left;
                                float leTy = mDrawDataLine.getePath().getY() * cRectF.height() + cRectF.top;
                                canvas.drawLine(lsTx, lsTy, leTx, leTy, pptPaint);
                                break;
                            }
                            case "text": {
                                DrawDataText mDrawDataText = (DrawDataText) drawPPTData.getData();
                                pptPaint.setStyle(Paint.Style.FILL);
                                pptPaint.setColor(Color.parseColor(mDrawDataText.getColor()));
                                // Text size scales with the area's width, e.g. 0.05 on an 800-px
                                // area gives 40 px text.
                                pptPaint.setTextSize(mDrawDataText.getSize() * cRectF.width());
                                // Text is always drawn at full opacity.
                                pptPaint.setAlpha(255);
                                float tX = mDrawDataText.getX() * cRectF.width() + cRectF.left;
                                // drawText treats this y as the text baseline, so the glyphs sit
                                // above it.
                                float tY = mDrawDataText.getY() * cRectF.height() + cRectF.top;
                                String text = mDrawDataText.getValue();
                                canvas.drawText(text, tX, tY, pptPaint);

                                break;
                            }
                            case "circle": {
                                DrawDataCircle mDrawDataCircle = (DrawDataCircle) drawPPTData.getData();
                                if (mDrawDataCircle.getIsFill() == 0) {
                                    pptPaint.setStyle(Paint.Style.STROKE);
                                } else {
                                    pptPaint.setStyle(Paint.Style.FILL);
                                }
                                pptPaint.setColor(Color.parseColor(mDrawDataCircle.getColor()));
                                if (mDrawDataCircle.getSize() >= 1) {
                                    pptPaint.setStrokeWidth(mDrawDataCircle.getSize() * density);
                                } else {
                                    float bs = mDrawDataCircle.getSize() * cRectF.width();
                                    if (bs < 1) {
                                        bs = 1;
                                    }
                                    pptPaint.setStrokeWidth(bs);
                                }
                                int mDrawDataCircleAlpha = (int) (mDrawDataCircle.getAlpha() * 255);
                                pptPaint.setAlpha(mDrawDataCircleAlpha);
                                float cX = mDrawDataCircle.getX() * cRectF.width() + cRectF.left;
                                float cY = mDrawDataCircle.getY() * cRectF.height() + cRectF.top;
                                // The radius scales by width only, so the circle stays round when
                                // the area isn't square; 0.1 on an 800-px width gives 80 px.
                                float radius = mDrawDataCircle.getRadius() * cRectF.width();
                                canvas.drawCircle(cX, cY, radius, pptPaint);
                                break;
                            }
                            case "freeEnd": {
                                // The freeEnd payload is an array of points that form one path.
                                DrawDataFree[] mDrawDataFreeList = (DrawDataFree[]) drawPPTData.getData();
                                if (mDrawDataFreeList != null && mDrawDataFreeList.length > 0) {
                                    Path path = new Path();
                                    for (int j = 0; j < mDrawDataFreeList.length; j++) {
                                        DrawDataFree mDrawDataFree = mDrawDataFreeList[j];
                                        // Paint values are set for every point, but drawPath runs
                                        // once after the loop, so the last point's color and width
                                        // apply to the whole path.
                                        pptPaint.setStyle(Paint.Style.STROKE);
                                        pptPaint.setColor(Color.parseColor(mDrawDataFree.getColor()));
                                        float lTx = mDrawDataFree.getX() * cRectF.width() + cRectF.left;
                                        float lTy = mDrawDataFree.getY() * cRectF.height() + cRectF.top;
                                        // Freehand width is always a fraction of the area's width,
                                        // floored at 1 px, with no density branch.
                                        float sizeFree = mDrawDataFree.getSize() * cRectF.width();
                                        if (sizeFree < 1) {
                                            sizeFree = 1;
                                        }
                                        pptPaint.setStrokeWidth(sizeFree);
                                        pptPaint.setAlpha(255);
                                        // The first point moves the pen; the rest are joined with
                                        // straight segments.
                                        if (j == 0) {
                                            path.moveTo(lTx, lTy);
                                        } else {
                                            path.lineTo(lTx, lTy);
                                        }
                                    }
                                    canvas.drawPath(path, pptPaint);
                                }
                                break;
                            }
                         // Unknown types draw nothing.
                         default:
                                break;
                        }
                    }
                }

                // Runs on the worker thread, not the caller's, and passes the shared bitmap
                // itself.
                if (onDrawBitmapCompleteListen != null) {
                    onDrawBitmapCompleteListen.onDrawBitmapCompleteListen(bitmap);
                }
                }
            }
        }).start();
    }

    /**
     * Paints one record over the current bitmap with no wipe and no isNormal check; drawing runs
     * on a background thread, so this returns before the bitmap changes.
     */
    public void addCanvasData(CanvasData canvasData) {
        if (bitmap == null || bitmap.isRecycled()) {
            // The bitmap is made on the calling thread before the worker starts, so the first
            // record after clear still has a bitmap to paint on.
            createBitmap();
        }

        if (canvasData != null) {
            // A record with no data list draws nothing and does not notify the listener.
            if (canvasData.getData() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Takes the same lock as createDrawPPT and drawPoint, so this record is
                        // never painted in the middle of another draw.
                        synchronized (DrawPPTImageTools.this) {

                        // Same per-type drawing as the loop in createDrawPPT; a change to one copy
                        // has to be made in the other to keep both outputs alike.
                        for (DrawPPTData drawPPTData : canvasData.getData()) {
                            if (drawPPTData == null || TextUtils.isEmpty(drawPPTData.getType()) ||
                                    drawPPTData.getData() == null) {
                                continue;
                            }
                            if (cRectF == null) {
                                // Ends the run without notifying the listener.
                                return;
                            }

                            switch (drawPPTData.getType()) {
                                case "rect": {
                                    DrawDataRect mDrawDataRect = (DrawDataRect) drawPPTData.getData();
                                    if (mDrawDataRect.getIsFill() == 0) {
                                        pptPaint.setStyle(Paint.Style.STROKE);
                                    } else {
                                        pptPaint.setStyle(Paint.Style.FILL);
                                    }
                                    pptPaint.setColor(Color.parseColor(mDrawDataRect.getColor()));
                                    // Sizes of 1 or more are density-scaled; smaller sizes are a
                                    // fraction of the width, floored at 1 px.
                                    if (mDrawDataRect.getSize() >= 1) {
                                        pptPaint.setStrokeWidth(mDrawDataRect.getSize() * density);
                                    } else {
                                        float bs = mDrawDataRect.getSize() * cRectF.width();
                                        if (bs < 1) {
                                            bs = 1;
                                        }
                                        pptPaint.setStrokeWidth(bs);
                                    }
                                    int mDrawDataRectAlpha = (int) (mDrawDataRect.getAlpha() * 255);
                                    pptPaint.setAlpha(mDrawDataRectAlpha);

                                    float rLeft = mDrawDataRect.getX() * cRectF.width() + cRectF.left;
                                    float rTop = mDrawDataRect.getY() * cRectF.height() + cRectF.top;
                                    float rRight = (mDrawDataRect.getX() + mDrawDataRect.getWidth()) * cRectF.width() + cRectF.left;
                                    float rBottom = (mDrawDataRect.getY() + mDrawDataRect.getHeight()) * cRectF.height() + cRectF.top;
                                    canvas.drawRect(rLeft, rTop, rRight, rBottom, pptPaint);
                                    break;
                                }
                                case "line": {
                                    DrawDataLine mDrawDataLine = (DrawDataLine) drawPPTData.getData();
                                    pptPaint.setStyle(Paint.Style.FILL);
                                    pptPaint.setColor(Color.parseColor(mDrawDataLine.getColor()));
                                    if (mDrawDataLine.getSize() >= 1) {
                                        pptPaint.setStrokeWidth(mDrawDataLine.getSize() * density);
                                    } else {
                                        float bs = mDrawDataLine.getSize() * cRectF.width();
                                        if (bs < 1) {
                                            bs = 1;
                                        }
                                        pptPaint.setStrokeWidth(bs);
                                    }
                                    int mDrawDataLineAlpha = (int) (mDrawDataLine.getAlpha() * 255);
                                    pptPaint.setAlpha(mDrawDataLineAlpha);
                                    float lsTx = mDrawDataLine.getsPath().getX() * cRectF.width() + cRectF.left;
                                    float lsTy = mDrawDataLine.getsPath().getY() * cRectF.height() + cRectF.top;
                                    float leTx = mDrawDataLine.getePath().getX() * cRectF.width() + cRectF.left;
                                    float leTy = mDrawDataLine.getePath().getY() * cRectF.height() + cRectF.top;
                                    canvas.drawLine(lsTx, lsTy, leTx, leTy, pptPaint);
                                    break;
                                }
                                case "text": {
                                    DrawDataText mDrawDataText = (DrawDataText) drawPPTData.getData();
                                    pptPaint.setStyle(Paint.Style.FILL);
                                    pptPaint.setColor(Color.parseColor(mDrawDataText.getColor()));
                                    // Text size is a fraction of the area's width.
                                    pptPaint.setTextSize(mDrawDataText.getSize() * cRectF.width());
                                    pptPaint.setAlpha(255);
                                    float tX = mDrawDataText.getX() * cRectF.width() + cRectF.left;
                                    float tY = mDrawDataText.getY() * cRectF.height() + cRectF.top;
                                    String text = mDrawDataText.getValue();
                                    canvas.drawText(text, tX, tY, pptPaint);

                                    break;
                                }
                                case "circle": {
                                    DrawDataCircle mDrawDataCircle = (DrawDataCircle) drawPPTData.getData();
                                    if (mDrawDataCircle.getIsFill() == 0) {
                                        pptPaint.setStyle(Paint.Style.STROKE);
                                    } else {
                                        pptPaint.setStyle(Paint.Style.FILL);
                                    }
                                    pptPaint.setColor(Color.parseColor(mDrawDataCircle.getColor()));
                                    if (mDrawDataCircle.getSize() >= 1) {
                                        pptPaint.setStrokeWidth(mDrawDataCircle.getSize() * density);
                                    } else {
                                        float bs = mDrawDataCircle.getSize() * cRectF.width();
                                        if (bs < 1) {
                                            bs = 1;
                                        }
                                        pptPaint.setStrokeWidth(bs);
                                    }
                                    int mDrawDataCircleAlpha = (int) (mDrawDataCircle.getAlpha() * 255);
                                    pptPaint.setAlpha(mDrawDataCircleAlpha);
                                    float cX = mDrawDataCircle.getX() * cRectF.width() + cRectF.left;
                                    float cY = mDrawDataCircle.getY() * cRectF.height() + cRectF.top;
                                    // The radius uses the width only, so the circle stays round on
                                    // a non-square area.
                                    float radius = mDrawDataCircle.getRadius() * cRectF.width();
                                    canvas.drawCircle(cX, cY, radius, pptPaint);
                                    break;
                                }
                                case "freeEnd": {
                                    DrawDataFree[] mDrawDataFreeList = (DrawDataFree[]) drawPPTData.getData();
                                    if (mDrawDataFreeList != null && mDrawDataFreeList.length > 0) {
                                        Path path = new Path();
                                        for (int j = 0; j < mDrawDataFreeList.length; j++) {
                                            DrawDataFree mDrawDataFree = mDrawDataFreeList[j];
                                            // Only the last point's color and width are in effect
                                            // when the path is drawn after this loop.
                                            pptPaint.setStyle(Paint.Style.STROKE);
                                            pptPaint.setColor(Color.parseColor(mDrawDataFree.getColor()));
                                            float lTx = mDrawDataFree.getX() * cRectF.width() + cRectF.left;
                                            float lTy = mDrawDataFree.getY() * cRectF.height() + cRectF.top;
                                            float sizeFree = mDrawDataFree.getSize() * cRectF.width();
                                            if (sizeFree < 1) {
                                                sizeFree = 1;
                                            }
                                            pptPaint.setStrokeWidth(sizeFree);
                                            pptPaint.setAlpha(255);
                                            if (j == 0) {
                                                path.moveTo(lTx, lTy);
                                            } else {
                                                path.lineTo(lTx, lTy);
                                            }
                                        }
                                        canvas.drawPath(path, pptPaint);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        // Called on the worker thread once this record is painted.
                        if (onDrawBitmapCompleteListen != null) {
                            onDrawBitmapCompleteListen.onDrawBitmapCompleteListen(bitmap);
                        }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Recycles the bitmap and resets the live path; the next drawPoint or addCanvasData builds a
     * new blank bitmap. The canvas field keeps pointing at the recycled bitmap until then.
     */
    public synchronized void clear() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (drawPath!=null){
            drawPath.reset();
        }
    }

    /**
     * Receives the shared bitmap itself, which later draws keep changing and createBitmap or clear
     * may recycle.
     */
    public interface OnDrawBitmapCompleteListen {
        void onDrawBitmapCompleteListen(Bitmap bitmap);
    }
}
