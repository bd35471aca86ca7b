/*
 * Shows a full-screen guide image in a translucent dialog that closes on tap. On that tap it
 * records its key as seen and notifies the caller. HelpDialogHelper creates it only for keys not
 * yet stored, so the stored flag stops the same guide from showing again.
 */
package ucux.app.views.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import ucux.app.R;

public class HelpDialog extends Dialog implements View.OnClickListener {

    int imgRes;
    String key;
    OnHelpDialogListener listener;

    /**
     * img is a drawable resource id, stretched over the whole dialog; listener may be null.
     */
    public HelpDialog(Context context, int img, OnHelpDialogListener listener) {
        super(context, R.style.TranslucentDialog);
        this.imgRes = img;
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained between the constructor and show(); with no key set,
     * nothing is recorded on tap.
     */
    public HelpDialog setShowKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenWidthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeightPixels = getContext().getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams llptlayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView, llptlayoutParams);

        imageView.setImageResource(imgRes);
        imageView.setOnClickListener(this);
        getWindow().getWindowManager();

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is the screen's pixel width and height fills the parent, so the FIT_XY image
        // covers the display.
        p.width = screenWidthPixels;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);

    }

    @Override
    public void onClick(View v) {
        try {
            // Dismissing first closes the guide even if the preference write or the callback
            // throws; the catch only prints the stack trace.
            dismiss();
            if (!TextUtils.isEmpty(key)) {
                HelpDialogHelper.setValue(key, true);
            }
            if (listener != null) {
                listener.onHelpDialogDissmiss();
                // Clearing the listener makes the callback fire at most once per dialog, even if a
                // second click arrives.
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnHelpDialogListener {
        void onHelpDialogDissmiss();
    }

}
