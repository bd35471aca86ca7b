/*
 * A vertical LinearLayout that stacks an icon above a caption, built in code. Every constructor
 * calls init, so both children exist before setText, setIcon or setIconResource is called. The
 * icon can come from a URL through ImageLoader or from a drawable resource.
 */
package ucux.app.info;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_dimenKt;

import ucux.app.R;
import ucux.core.integration.imageloader.ImageLoader;

public class PButton extends LinearLayout {

    static final int DEF_ICON_SIZE = 32;
    TextView mText;
    ImageView mIcon;

    public PButton(Context context) {
        super(context);
        init();
    }
    public PButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(getContext());
        // 32 dp is converted to pixels for a square icon. FIT_XY stretches the image to fill that
        // square.
        int iconSize = Util_dimenKt.dip(getContext(), DEF_ICON_SIZE);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        mIcon.setLayoutParams(lp);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIcon);
        mText = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mText.setLayoutParams(tlp);
        // The text style comes from the SendBottomItemText style resource.
        mText.setTextAppearance(getContext(), R.style.SendBottomItemText);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mText);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIcon(String url) {
        // ph_square_img is passed to ImageLoader together with the URL.
        ImageLoader.load(url, mIcon, R.drawable.ph_square_img);
    }

    public void setIconResource(int resid) {
        mIcon.setImageResource(resid);
    }
}
