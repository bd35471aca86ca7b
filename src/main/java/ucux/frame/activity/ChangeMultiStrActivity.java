/*
 * Edits one text value for the caller and returns it as an activity result. The intent gives the
 * title, the character limit and the starting text. Each later edit refreshes the remaining-count
 * tip, cuts input past the limit, and shows the navMore action only while the box is non-empty.
 * Tapping it returns the text under extra_string with RESULT_OK, or RESULT_CANCELED if it is
 * unchanged.
 */
package ucux.frame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ucux.frame.R;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

public class ChangeMultiStrActivity extends BaseActivityWithSkin implements TextWatcher {

    private static final String TAG = ChangeMultiStrActivity.class.getSimpleName();

    public static final int REQUEST_CODE_PERSONAL_SIGN     = 0x0000FE01;


    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.navBack)
    TextView navBack;
    @BindView(R.id.navMore)
    TextView navMore;

    @BindView(R.id.tv_tip)
    TextView editTip;
    @BindView(R.id.et_input)
    EditText editText;

    /**
     * Starting text; set to an empty string when none is passed, so the equals check in
     * onNavMoreClick never sees null.
     */
    private String extraStr;

    /**
     * Character limit from extra_integer; with the default 0, any typed character exceeds it and
     * the box is cut back to empty.
     */
    private int maxInputCnt= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_change_multi_string);

            applyThemeColorStatusBar();

            ButterKnife.bind(this);

            initViews();
        }catch (Exception e){
            AppUtil.onActivityLoadError(this,e);
        }

    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews(){
        Intent it = getIntent();
        String title = it.getStringExtra("extra_title");
        tvTitle.setText(title);
        maxInputCnt = it.getIntExtra("extra_integer", 0);
        extraStr = it.getStringExtra("extra_string");
        if(!TextUtils.isEmpty(extraStr)){
            editText.setText(extraStr);
            editText.setSelection(extraStr.length());
        }else{
            extraStr ="";
        }

        // The watcher is attached only after the starting text is set, so the prefilled text
        // neither fills the tip nor shows navMore.
        editText.addTextChangedListener(this);

        navMore.setText("保存");
        navMore.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        try {

            finish();
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @OnClick(R.id.navMore)
    void onNavMoreClick(View v) {
        try {
            String content = editText.getText().toString();
            if(extraStr.equals(content)) {
                setResult(RESULT_CANCELED);
            }else{
                Intent it = new Intent();
                it.putExtra("extra_string", content);
                setResult(RESULT_OK, it);
            }

            finish();
        }catch (Exception e){
            e.printStackTrace();
            AppUtil.showExceptionMsg(this,e);
        }
    }

    /**
     * One span instance is reused for every remaining-count tip; each call builds a fresh
     * SpannableStringBuilder to carry it.
     */
    ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6AB7ED"));

    /**
     * Example with limit 30: 12 chars give remainder 18, and the tip colors 18; 32 chars give -2,
     * the text is cut to its first 30 chars, and the limit number is colored red.
     */
    private void setEditTipString(String text){

        int remainder = maxInputCnt - text.length();

        if(remainder < 0){
            // The listener is detached around setText so the truncation does not re-enter
            // onTextChanged, which would rerun this method on the trimmed text and replace the red
            // limit tip with a zero-remaining tip.
            editText.removeTextChangedListener(this);
            editText.setText(text.substring(0,maxInputCnt));
            editText.setSelection(maxInputCnt);
            editText.addTextChangedListener(this);

            String tip = String.format("%1$s不能超过%2$d个字",tvTitle.getText().toString(),maxInputCnt);

            int fstart = tip.indexOf(String.valueOf(maxInputCnt));
            int fend = fstart+String.valueOf(maxInputCnt).length();
            SpannableStringBuilder style = new SpannableStringBuilder(tip);
            style.setSpan(new ForegroundColorSpan(Color.RED),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            editTip.setText(style);

        }else{
            String tip = String.format("您还可以输入%d个字！",remainder);

            int fstart = tip.indexOf(String.valueOf(remainder));
            int fend = fstart+String.valueOf(remainder).length();
            SpannableStringBuilder style = new SpannableStringBuilder(tip);
            style.setSpan(remForegroundColorSpan,fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            editTip.setText(style);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // Reads the box rather than s; navMore is hidden whenever the text is empty, so empty
            // text cannot be returned through it.
            navMore.setVisibility(editText.getText().length()==0 ? View.INVISIBLE : View.VISIBLE);

            setEditTipString(editText.getText().toString());

        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
