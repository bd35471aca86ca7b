package self.lucio.component.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, coloured with the configuration's on colour when checked and
 * grey when not, and a white thumb at the right or left end. A click toggles it and tells the
 * OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Colours of the switch; the skin sets the on colour.
     */
    public static class Configuration {
        private int onColor = Color.parseColor("#4CD964");
        private int offColor = Color.parseColor("#E3E3E3");
        private int thumbColor = Color.WHITE;
        private Drawable onDrawable;

        public void setOnColor(int onColor) {
            this.onColor = onColor;
        }

        /**
         * Drawable of the checked track when one was set; the plain on colour is used otherwise.
         */
        public Drawable getOnDrawable() {
            return onDrawable;
        }
    }

    private final Configuration mConfiguration = new Configuration();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        boolean checked = isChecked();

        mRect.set(left, top, right, bottom);
        Drawable onDrawable = mConfiguration.onDrawable;
        if (checked && onDrawable != null) {
            onDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            onDrawable.draw(canvas);
        } else {
            mPaint.setColor(checked ? mConfiguration.onColor : mConfiguration.offColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }

        float inset = radius / 8;
        float cx = checked ? right - radius : left + radius;
        mPaint.setColor(mConfiguration.thumbColor);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }
}
