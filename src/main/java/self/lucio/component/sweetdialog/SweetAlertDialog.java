/*
 * Builds a dialog from a fixed layout and keeps its settings in fields, so a setter called before
 * the views exist only stores its value and onCreate replays them once the views are found. The
 * alert type drives which icon or progress wheel shows, and updateButtons hides both buttons in
 * the progress type whatever the show flags say. Button clicks go to the matching listener, or
 * dismiss the dialog when none is set; dismiss and onStart keep a flag of whether the dialog is
 * closed. ProgressHelper holds the percentage independently of the views' lifetime.
 */
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import self.lucio.component.R;

/**
 * Alert dialog with a type icon (error, success, warning) or a progress wheel, a title, a message
 * and confirm / cancel buttons. Setters may be called before show(); the values are kept and
 * applied once the views exist, like InputAlertDialog does.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private ImageView mTypeImage;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;

    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mShowCancel;
    /**
     * Confirm shows by default; cancel stays hidden until a cancel text is set or
     * showCancelButton(true) is called.
     */
    private boolean mShowConfirm = true;
    private boolean mShowProgressStyle;
    /**
     * Set by dismiss and cleared by onStart, so a dialog shown again after a dismiss reads as not
     * dismissed.
     */
    private boolean mIsDismissed;
    private final ProgressHelper mProgressHelper = new ProgressHelper();

    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        mTypeImage = (ImageView) findViewById(R.id.type_image);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_wheel);
        mProgressTextView = (TextView) findViewById(R.id.progress_text);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Replay stored values now that the views exist; changeAlertType must follow the view
        // lookups because it sets visibility on the icon, wheel and buttons.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        // A null stored cancel text leaves mShowCancel alone, so showCancelButton(true) called
        // before show still takes effect here.
        setCancelText(mCancelText);
        changeAlertType(mAlertType);
        mProgressHelper.setTextView(mProgressTextView);
        // The progress figure shows only when progress style is on and the type is progress; e.g.
        // style on with ERROR_TYPE keeps it hidden.
        setShowProgressStyle(mShowProgressStyle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsDismissed = false;
    }

    /**
     * Switches the icon, progress wheel and buttons to another type; a progress dialog has no
     * buttons.
     */
    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        // Before onCreate the views are null, so only the type is stored and onCreate applies it.
        if (mTypeImage == null) {
            return;
        }
        // The progress figure's visibility is not recomputed here; only setShowProgressStyle sets
        // it.
        mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        switch (alertType) {
            case ERROR_TYPE:
                mTypeImage.setImageResource(R.drawable.sweet_alert_error);
                mTypeImage.setVisibility(View.VISIBLE);
                break;
            case SUCCESS_TYPE:
                mTypeImage.setImageResource(R.drawable.sweet_alert_success);
                mTypeImage.setVisibility(View.VISIBLE);
                break;
            case WARNING_TYPE:
                mTypeImage.setImageResource(R.drawable.sweet_alert_warning);
                mTypeImage.setVisibility(View.VISIBLE);
                break;
            // NORMAL_TYPE, PROGRESS_TYPE and any unknown value show no icon.
            default:
                mTypeImage.setVisibility(View.GONE);
                break;
        }
        updateButtons();
    }

    /** Turns the dialog into a progress dialog (true) or back to a plain one (false). */
    public void showLoading(boolean show) {
        changeAlertType(show ? PROGRESS_TYPE : NORMAL_TYPE);
    }

    public void hideLoading() {
        showLoading(false);
    }

    public int getAlerType() {
        return mAlertType;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * An empty or null title hides the title line.
     */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public String getContentText() {
        return mContentText;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            // The message line hides on a null or empty text, as the title does.
            mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public TextView getContenTextView() {
        return mContentTextView;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    /**
     * Null keeps the button's own word.
     */
    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        // The text is stored even when ignored here, and onCreate passes it through this method
        // again.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public String getCancelText() {
        return mCancelText;
    }

    /**
     * Setting a cancel text also shows the cancel button.
     */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // A null text changes neither the flag nor the button, so it cannot hide the cancel
        // button; showCancelButton(false) does.
        if (text != null) {
            mShowCancel = true;
            if (mCancelButton != null) {
                mCancelButton.setText(text);
            }
            updateButtons();
        }
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        updateButtons();
        return this;
    }

    public SweetAlertDialog showConfirmButton(boolean isShow) {
        mShowConfirm = isShow;
        updateButtons();
        return this;
    }

    private void updateButtons() {
        // Both buttons are looked up together in onCreate, so checking one tells whether the views
        // exist.
        if (mConfirmButton == null) {
            return;
        }
        // The progress type hides both buttons without changing the show flags; e.g. with
        // mShowCancel true, switching to PROGRESS_TYPE hides cancel, and switching back shows it
        // again.
        boolean progress = mAlertType == PROGRESS_TYPE;
        mConfirmButton.setVisibility(mShowConfirm && !progress ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(mShowCancel && !progress ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * Shows the progress figure under the wheel (see getProgressHelper).
     */
    public void setShowProgressStyle(boolean show) {
        mShowProgressStyle = show;
        if (mProgressTextView != null) {
            mProgressTextView.setVisibility(show && mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        }
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public boolean isDissmissed() {
        return mIsDismissed;
    }

    /**
     * Closes at once through dismiss, with no extra animation of its own.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The flag is set on every call, even when the dialog was not showing.
        mIsDismissed = true;
        super.dismiss();
    }

    /**
     * A button without a listener closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                // A set listener replaces the default close, so it must call dismiss itself to
                // close the dialog.
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }
}
