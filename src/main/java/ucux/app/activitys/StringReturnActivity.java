/*
 * Generic one-field text input screen that returns what the user typed. The caller sets the title,
 * label, button text, hint, starting text and whether empty input is allowed through intent
 * extras, which initExtras reads once after findViews has bound the views. Confirm returns the
 * text under extra_string with RESULT_OK; back returns RESULT_CANCELED. When empty input is
 * forbidden, this class as TextWatcher hides the confirm button while the field is empty, and
 * onOkClick also rejects empty text by throwing, which onClick shows as a message.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ms.view.ClearEditText;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class StringReturnActivity extends BaseActivityWithSkin
        implements View.OnClickListener, TextWatcher {
    /**
     * Prefix for the error reported when onCreate fails.
     */
    private final static String Tag = "StringActivity";

    public final static String EXTRA_LABEL = "EXTRA_LABEL";
    public final static String EXTRA_OK = "EXTRA_OK";
    public final static String EXTRA_HINT = "EXTRA_HINT";
    public final static String EXTRA_CONTENT = "EXTRA_CONTENT";
    public final static String EXTRA_CAN_EMPTY = "EXTRA_CAN_EMPTY";

    protected TextView appTitle;
    protected TextView headRightTxt;
    protected TextView tipTxt;
    protected ClearEditText inputETxt;

    protected String titleStr;
    protected String labelStr;
    protected String hintStr;
    protected String contentStr;
    protected String okStr;
    protected boolean isCanEmpty = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is caught and reported through AppUtil.screenLoadError with the
        // tag prefix.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_string);
            applyThemeColorStatusBar();
            // findViews must come first, since initExtras writes into the views it binds.
            findViews();
            initExtras();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, Tag + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void findViews() {
        this.findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        appTitle = (TextView) this.findViewById(ucux.res.R.id.navTitle);
        headRightTxt = (TextView) this.findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);

        tipTxt = (TextView) this.findViewById(R.id.tipTxt);

        inputETxt = (ClearEditText) this.findViewById(R.id.inputETxt);
    }

    protected void initExtras() {
        Intent it = this.getIntent();
        // The title key is the literal extra_title, not one of the EXTRA_ constants.
        this.titleStr = it.getStringExtra("extra_title");
        this.appTitle.setText(this.titleStr);
        this.labelStr = it.getStringExtra(StringReturnActivity.EXTRA_LABEL);
        this.tipTxt.setText(this.labelStr);
        this.okStr = it.getStringExtra(StringReturnActivity.EXTRA_OK);
        // A missing or empty EXTRA_OK falls back to the default confirm label.
        this.headRightTxt.setText(TextUtils.isEmpty(this.okStr) ? "确定" : this.okStr);
        this.hintStr = it.getStringExtra(StringReturnActivity.EXTRA_HINT);
        this.inputETxt.setHint(this.hintStr);

        this.contentStr = it.getStringExtra(StringReturnActivity.EXTRA_CONTENT);
        this.inputETxt.setText(this.contentStr);
        this.isCanEmpty = it.getBooleanExtra(StringReturnActivity.EXTRA_CAN_EMPTY, false);
        // With EXTRA_CAN_EMPTY true no watcher is added, so the confirm button always stays
        // visible.
        if (!this.isCanEmpty) {
            this.inputETxt.addTextChangedListener(this);
            if (TextUtils.isEmpty(this.contentStr)) {
                this.headRightTxt.setVisibility(View.GONE);
            } else {
                // Puts the cursor after the prefilled text; for example five characters of content
                // place it at 5.
                this.inputETxt.setSelection(this.contentStr.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from onOkClick, such as the empty-input one, are shown through
        // AppUtil.showExceptionMsg instead of propagating.
        try {
            int vid = v.getId();
            if (vid == ucux.res.R.id.navBack) {
                this.onBackClick();
            } else if (vid == R.id.navMore) {
                this.onOkClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    protected void onBackClick() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    protected void onOkClick() throws Exception {
        // Length is checked untrimmed, so a field holding only spaces passes.
        if (!this.isCanEmpty && this.inputETxt.getText().length() == 0) {
            throw new Exception("输入不能为空！");
        }
        Intent it = new Intent();
        it.putExtra("extra_string", this.inputETxt.getText()
                .toString());
        this.setResult(RESULT_OK, it);
        this.finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s: length 0 hides the button, anything longer shows
        // it.
        this.headRightTxt
                .setVisibility(this.inputETxt.getText().length() == 0 ? View.GONE
                        : View.VISIBLE);
    }
}
