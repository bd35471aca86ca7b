/*
 * An ImageView that dims its image while pressed and restores it on release or cancel. Each touch
 * event picks an alpha value, applies it with whichever API the running platform has, and then
 * hands the event to the normal ImageView handling.
 */
package ucux.app.views.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AlphaImageView extends ImageView{

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        // Being clickable makes super.onTouchEvent consume the down event, so the matching up or
        // cancel still arrives and restores the alpha.
        super(context, attrs, defStyle);
        this.setClickable(true);
    }
    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }
    public AlphaImageView(Context context) {
        super(context);
        this.setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any action not listed below, such as a move, keeps this default, so the image goes back
        // to fully opaque.
        int new_alpha = 255;
        try {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // 153 of 255 is 60% opacity while the finger is down.
                    new_alpha = 153;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    new_alpha = 255;
                    break;
            }
            // setImageAlpha exists from API 16. Older releases use the deprecated setAlpha(int),
            // which also changes only the image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setImageAlpha(new_alpha);
            } else {
                this.setAlpha(new_alpha);
            }
        } catch (Exception e) {
            // Even if something above throws, the alpha chosen so far is still applied before the
            // event is passed on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setImageAlpha(new_alpha);
            } else {
                this.setAlpha(new_alpha);
            }
        }
        return super.onTouchEvent(event);
    }
}
