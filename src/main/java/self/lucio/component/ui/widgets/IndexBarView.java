/*
 * Vertical index strip that draws a list of short labels, one per row, and reports which label a
 * finger is over. The row height starts as the height of one sample character plus top and bottom
 * padding. onMeasure then shrinks it to fit the available height and centers the rows, storing the
 * top offset in topPadding and the total in contentHeight. onDraw and the touch handling both use
 * these values, so touch positions map to the same rows that are drawn. A touch inside the rows
 * becomes an index that is passed to the IIndexBarFilter with its label and a flag for whether the
 * finger is still down.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import self.lucio.component.R;

public class IndexBarView extends View {

    private static final String TAG = "IndexBarView";
    List<String> mListItems;
    IIndexBarFilter mIndexBarFilter;
    Context mContext;
    /**
     * Pixel paddings; onMeasure later overwrites mPaddingTop so the text sits centered inside each
     * row.
     */
    float mPaddingLeft;
    float mPaddingRight;
    float mPaddingTop;
    float mPaddingBottom;
    /**
     * 索引字符的颜色
     */
    int textColor;
    /**
     * 索引字符的高度
     */
    private int textHeight;
    /**
     * 索引字符的大小
     */
    float textSize;
    private int textWidth;
    Paint mIndexPaint;

    private int itemHeight = 0;
    /**
     * Distance from the view top to the first row; it starts at 4 px and is recomputed by
     * onMeasure once there are items.
     */
    float topPadding = 4;
    int contentHeight = 0;
    /**
     * Row index of the last touch, reset to -1 when the finger lifts.
     */
    private int lastPostion = -1;

    /**
     * Defaults for the constructor used from code: 2 dp side padding, 10 dp vertical padding and
     * gray 10 sp text.
     */
    private void initDefault(Context context) {
        mPaddingLeft = getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP,
                2);
        mPaddingRight = mPaddingLeft;
        mPaddingTop = getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP,
                10);
        mPaddingBottom = mPaddingTop;

        // 按照sp的方式初始化textsize
        textSize = getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 10);

        textColor = Color.GRAY;

        initParams();
    }

    private static float getUnitValue(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources()
                .getDisplayMetrics());
    }

    public IndexBarView(Context context) {
        super(context);
        mContext = context;
        initDefault(context);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttri(context, attrs);
    }

    private void initAttri(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr,
                R.styleable.IndexBar);
        try {
            int padding = typedArray.getDimensionPixelSize(
                    R.styleable.IndexBar_android_padding, 0);

            mPaddingLeft = typedArray.getDimensionPixelSize(
                    R.styleable.IndexBar_android_paddingLeft, padding);
            mPaddingTop = typedArray.getDimensionPixelSize(
                    R.styleable.IndexBar_android_paddingTop, padding);
            mPaddingRight = typedArray.getDimensionPixelSize(
                    R.styleable.IndexBar_android_paddingRight, padding);
            mPaddingBottom = typedArray.getDimensionPixelSize(
                    R.styleable.IndexBar_android_paddingBottom, padding);

            // getDimensionPixelOffset truncates to whole pixels, and the default is 10 sp
            // truncated the same way.
            textSize = typedArray.getDimensionPixelOffset(
                    R.styleable.IndexBar_android_textSize,
                    (int) getUnitValue(context, TypedValue.COMPLEX_UNIT_SP,
                            10));

            textColor = typedArray.getColor(
                    R.styleable.IndexBar_android_textColor, Color.GRAY);

            initParams();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Must run after padding, color and size are set, because the paint and row height are derived
     * from them.
     */
    private void initParams() {
        mIndexPaint = new Paint();
        mIndexPaint.setColor(textColor);
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(textSize);

        Rect rect = new Rect();
        // The width of this one character sets the bar width in onMeasure, and its height is the
        // base text height.
        mIndexPaint.getTextBounds("被", 0, 1, rect);
        textWidth = rect.width();
        textHeight = rect.height();

        // Example: text 20 px high with 10 px top and bottom padding gives 40 px rows.
        itemHeight = (int) (textHeight + mPaddingTop + mPaddingBottom);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttri(context, attrs);
    }

    public void setIndexBarFilter(IIndexBarFilter indexBarFilter) {
        mIndexBarFilter = indexBarFilter;
    }

    /**
     * Only redraws; the row sizes for the new count are recomputed only at the next measure pass.
     */
    public void setData(
            List<String> listItems) {
        mListItems = listItems;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mListItems != null) {
            for (int i = 0; i < mListItems.size(); i++) {
                // Centers each label horizontally by its own measured width.
                float paddingLeft = (this.getMeasuredWidth() - mIndexPaint.measureText(mListItems.get(i))) / 2;
                // The baseline of row i is topPadding plus the in-row padding plus i rows plus the
                // text height.
                canvas.drawText(mListItems.get(i), paddingLeft, mPaddingTop + topPadding + (itemHeight * i) + textHeight, mIndexPaint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // calculate the width
        setMeasuredDimension((int) (textWidth + mPaddingLeft + mPaddingRight), heightSpecSize);


        if (mListItems != null && mListItems.size() > 0) {
            // Example: 520 px for 26 items allows 20 px rows, so a 40 px base shrinks to 20; with
            // 12 px text the in-row padding is 4, contentHeight 520 and topPadding 1. itemHeight
            // keeps the smaller value, so later passes never make rows taller again.
            int tempHeight = heightSpecSize / mListItems.size();
            itemHeight = Math.min(tempHeight, itemHeight);
            mPaddingTop = (itemHeight - textHeight) / 2;

            contentHeight = itemHeight * mListItems.size();
            topPadding = (heightSpecSize - contentHeight) * 1.0f / 2 + 1;
        }
    }

    //判断触控的点是否在index内
    boolean contains(float y) {
        // Strict bounds, so a touch exactly on the top edge of the first row or the bottom edge of
        // the last row is not reported.
        return y > topPadding && y < topPadding + contentHeight;
    }

    void filterListItem(float sideIndexY, boolean IsToast) {

        if (!contains(sideIndexY)) {
            return;
        }

        float diff = sideIndexY - topPadding;

        if (diff < 0) {
            return;
        }
        // Example: topPadding 1 with 20 px rows and a touch at y=45 gives floor(44 / 20) = row 2.
        int position = (int) Math.floor(diff / itemHeight);
        if (lastPostion == position) {
        }
        lastPostion = position;

        // An index past the list can occur when setData shortened the list after the last measure,
        // since contentHeight still holds the old total; such touches are only logged.
        if (lastPostion < 0 || lastPostion >= mListItems.size()) {
            Log.i(TAG, "越界" + sideIndexY);
        } else {
            final String previewText = mListItems.get(lastPostion);
            if (mIndexBarFilter != null) {
                mIndexBarFilter.filterList(sideIndexY, lastPostion, previewText, IsToast);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // With no items the event gets default View handling; otherwise every event is consumed,
        // so MOVE and UP keep arriving after DOWN.
        if (mListItems == null || mListItems.size() == 0)
            return super.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Highlights the bar while it is pressed; UP and CANCEL restore a transparent
                // background.
                setBackgroundResource(R.color.theme_dark_gray_bg);
                filterListItem(ev.getY(), true);

                // falls through
            case MotionEvent.ACTION_MOVE:

                // Because DOWN falls through, it reaches here too, so the listener hears the first
                // position twice.
                filterListItem(ev.getY(), true);

                break;
            case MotionEvent.ACTION_CANCEL:

                setBackgroundResource(android.R.color.transparent);
                // Passes false for the toast flag once the gesture ends.
                filterListItem(ev.getY(), false);

                break;
            case MotionEvent.ACTION_UP:

                setBackgroundResource(android.R.color.transparent);
                filterListItem(ev.getY(), false);
                // Reset so the next gesture starts with no remembered row.
                lastPostion = -1;
                break;
            default:
                break;
        }

        return true;
    }

}
