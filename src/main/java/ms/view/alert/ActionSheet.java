/*
 * Builds a bottom-of-screen dialog of buttons from arguments the Builder stores, then reports
 * clicks to one listener. Builder.show packs the titles and the outside-tap flag into the
 * fragment's arguments, sets the listener and shows the fragment under its tag; onCreateDialog
 * reads those arguments back to make one white button per title. A click on any other button
 * records that the sheet was not cancelled and reports the button's id, which is its index in the
 * title array; every click then dismisses, and onDismiss passes the recorded flag on.
 */
package ms.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons in order, then a cancel
 * button. Tapping another button reports its index, then the sheet closes; onDismiss says
 * whether the sheet was cancelled (cancel button, back, or a tap outside when allowed).
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Id of the cancel button; other buttons use their index as id, so onClick tells them apart by
     * comparing with this value.
     */
    private static final int CANCEL_BUTTON_ID = 100;

    private ActionSheetListener mListener;
    /**
     * Starts true and only a click on another button clears it, so back, an outside tap or the
     * cancel button all report a cancel in onDismiss.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * Converts dp to pixels with the screen density; e.g. 48 dp on a density of 2 gives 96 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Button button(String text, int id) {
        Button button = new Button(getActivity());
        button.setId(id);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(id == CANCEL_BUTTON_ID ? Color.rgb(0xff, 0x3b, 0x30) : Color.rgb(0x00, 0x7a, 0xff));
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // The cancel button gets a wider top gap than the others; the 1 dp gaps let the grey panel
        // behind show as lines between the white buttons.
        lp.topMargin = id == CANCEL_BUTTON_ID ? dp(8) : dp(1);
        button.setLayoutParams(lp);
        return button;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the sheet has no buttons and can be closed by a tap outside, since the
        // flag defaults to true.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xe0));
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                panel.addView(button(titles[i], i));
            }
        }
        String cancel = args.getString(ARG_CANCEL_TITLE);
        // A null cancel title leaves the cancel button out.
        if (cancel != null) {
            panel.addView(button(cancel, CANCEL_BUTTON_ID));
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background with bottom gravity and full width makes the panel
            // sit at the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != CANCEL_BUTTON_ID) {
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, v.getId());
            }
        }
        // Allows state loss, so the dismiss goes through even after the host saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            // Runs after the other-button callback when one was clicked, since onClick clears the
            // flag before dismissing.
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        /**
         * Tag under which show adds the fragment to the FragmentManager.
         */
        private String mTag = "actionSheet";
        private boolean mCancelableOnTouchOutside = true;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.setActionSheetListener(mListener);
            sheet.show(mFragmentManager, mTag);
            return sheet;
        }
    }
}
