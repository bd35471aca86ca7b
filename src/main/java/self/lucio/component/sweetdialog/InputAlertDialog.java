/*
 * Shows a modal dialog with a title, a message, one text field and cancel and confirm buttons,
 * configured through chainable setters. Each setter stores its value in a field and, if onCreate
 * has already found the views, also pushes it to the view; before that the view fields are null
 * and only the stored value is kept. onCreate replays every stored value through its setter, so
 * settings made before show() still take effect and later ones apply at once. Button clicks go to
 * an optional OnInputClickListener that receives the dialog, so it can read the input with
 * getEditText; with no listener set, the click just dismisses.
 */
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import self.lucio.component.R;

public class InputAlertDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mCancelButton, mConfirmButton;
    ClearableEditText mInputEdit;

    private String mTitleText;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    private String mHintText;
    private String mInputText;

    /**
     * Default is plain text; the stored value is applied to the edit field when onCreate replays
     * it.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * -1 means unset, because setEms and setMaxEms apply only values above zero and otherwise
     * leave the edit field's own width rules alone.
     */
    private int ems = -1;
    private int maxEms = -1;
    OnInputClickListener mCancelClickListener;
    OnInputClickListener mConfirmClickListener;

    /**
     * Uses the alert_dialog theme, and both the back key and a tap outside the window cancel it.
     */
    public InputAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_input);
        mDialogView = getWindow().getDecorView()
                .findViewById(android.R.id.content);

        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mInputEdit = (ClearableEditText) findViewById(R.id.ce_input);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Replays values stored by setters that ran before the views existed, while the view
        // fields were still null.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        setInputType(mInputType);
        setEms(ems);
        setMaxEms(maxEms);
        setHintText(mHintText);
        setEditContentText(mInputText);
        addTextChangedListener(watcher);
    }

    /**
     * A null title leaves the view as the layout set it, while an empty string clears the text and
     * sets GONE so the view takes no space; content and confirm text follow the same rule.
     */
    public InputAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
            if (TextUtils.isEmpty(mTitleText)) {
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public InputAlertDialog setContentText(String text) {
        mContentText = text;

        if (mContentTextView != null && mContentText != null) {
            mContentTextView.setText(mContentText);
            if (TextUtils.isEmpty(mContentText)) {
                mContentTextView.setVisibility(View.GONE);
            } else {
                mContentTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Unlike the other text setters, null still reaches setText, and non-empty text moves the
     * cursor to its end, e.g. "abc" puts it at index 3.
     */
    public InputAlertDialog setEditContentText(String text) {
        mInputText = text;

        if (mInputEdit != null) {
            mInputEdit.setText(text);
            if (!TextUtils.isEmpty(text)) {
                mInputEdit.setSelection(text.length());
            }
        }
        return this;
    }

    /**
     * Only non-empty text reaches the button, so null or "" keep the layout's label and
     * visibility.
     */
    public InputAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && !TextUtils.isEmpty(mCancelText)) {
            mCancelButton.setText(mCancelText);
            if (TextUtils.isEmpty(mCancelText)) {
                mCancelButton.setVisibility(View.GONE);
            } else {
                mCancelButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public InputAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
            if (TextUtils.isEmpty(mConfirmText)) {
                mConfirmButton.setVisibility(View.GONE);
            } else {
                mConfirmButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * A null hint is stored but leaves the view's current hint in place.
     */
    public InputAlertDialog setHintText(String text) {
        mHintText = text;

        if (mInputEdit != null && mHintText != null) {
            mInputEdit.setHint(mHintText);
        }
        return this;
    }

    public InputAlertDialog setInputType(int inputType) {
        mInputType = inputType;
        if (mInputEdit != null) {
            mInputEdit.setInputType(mInputType);
        }
        return this;
    }

    /**
     * Values of zero or below are stored but not applied, so a positive value set earlier stays on
     * the view.
     */
    public InputAlertDialog setEms(int ems) {
        this.ems = ems;
        if (mInputEdit != null) {
            if (this.ems > 0)
                mInputEdit.setEms(this.ems);
        }
        return this;
    }

    public InputAlertDialog setMaxEms(int ems) {
        maxEms = ems;
        if (mInputEdit != null) {
            if (maxEms > 0)
                mInputEdit.setMaxEms(maxEms);
        }
        return this;
    }

    public InputAlertDialog setCancelClickListener(OnInputClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public InputAlertDialog setConfirmClickListener(OnInputClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public interface OnInputClickListener {
        public abstract void onClick(InputAlertDialog dialog);
    }

    /**
     * Reads straight from the view, so onCreate must have run first; typing does not update
     * mInputText.
     */
    public String getEditText() {
        return mInputEdit.getText().toString();
    }

    public EditText getEditTextView() {
        return mInputEdit;
    }

    /**
     * Held so onCreate can attach a watcher that was supplied before the views existed.
     */
    TextWatcher watcher;

    /**
     * Each call after onCreate adds this watcher to the view; earlier watchers added to the view
     * stay attached.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        this.watcher = watcher;
        if (mInputEdit != null && watcher != null) {
            mInputEdit.addTextChangedListener(watcher);
        }
    }


    /**
     * A listener, when set, takes over the click entirely, including whether the dialog closes;
     * without one the click only dismisses.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (view.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
