/*
 * Keeps the latest percentage and writes it into the dialog's text view whenever that view is
 * attached.
 */
package self.lucio.component.sweetdialog;

import android.widget.TextView;

/**
 * Progress figure of a progress-type SweetAlertDialog, in percent.
 */
public class ProgressHelper {
    private TextView mTextView;
    /**
     * -1 means no percentage set yet, so attaching the view writes nothing.
     */
    private int mProgress = -1;

    void setTextView(TextView textView) {
        mTextView = textView;
        if (mProgress >= 0) {
            setProgressText(mProgress);
        }
    }

    public void setProgressText(int progress) {
        mProgress = progress;
        if (mTextView != null) {
            mTextView.setText(progress + "%");
        }
    }
}
