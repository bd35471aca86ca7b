/*
 * Shows a bottom dialog with two photo options and a cancel entry, sized to 95% of the screen
 * width. Tapping an option reports index 0 (first option) or 1 (second option) to the OnClik
 * listener and then closes the dialog; cancel and the background only close it. setOnClik must be
 * called before an option is tapped, because the handlers call the listener directly.
 */
package com.belmerex.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmerex.demo.sewisesdk.R;

public class TakePhotoPopupWindow {
    private Activity context;
    private Resources mResources;
    private BelmerexBaseDialog myDialog;

    public void setOnClik(OnClik onClik) {
        this.onClik = onClik;
    }

    public interface OnClik {
        public void onClik(int index);
    }

    private OnClik onClik;
    private RelativeLayout mBackLayout;
    private TextView txt_bluam, txt_cream, txt_cancle;

    public TakePhotoPopupWindow(Activity context) {
        this.context = context;
        // Application resources are used only to read the screen width for sizing the dialog.
        mResources = context.getApplicationContext().getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.belmerex_pop_window_take_photo, null);
        mBackLayout = (RelativeLayout) view.findViewById(R.id.layout_list);

        txt_bluam = (TextView) view.findViewById(R.id.txt_bluam);
        txt_cream = (TextView) view.findViewById(R.id.txt_cream);
        txt_cancle = (TextView) view.findViewById(R.id.txt_cancle);

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        txt_bluam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClik.onClik(0);
                dismiss();
            }
        });

        txt_cream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClik.onClik(1);
                dismiss();

            }
        });
        // The width is 95% of the screen's pixel width, for example 1080 px gives 1026 px, and the
        // height wraps the content.
        myDialog = new BelmerexBaseDialog(context, view, Gravity.BOTTOM, (int) (mResources.getDisplayMetrics().widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AlertDialogStyle);
    }

    public void dismiss() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    public void showPopupCenter() {
        myDialog.show(true);
    }
}
