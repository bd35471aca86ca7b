/*
 * Bottom-anchored, full-width dialog for rating a course: a star bar, a comment field with a
 * toggleable emoji panel, and a live hint under the field. Each text change recomputes a coloured
 * hint and cuts input longer than maxInputCnt. Tapping the send area hands the raw text and
 * CourseBiz's value for the rating bar to OnMarkScoreListener, which validates it and decides
 * whether to dismiss. Views are bound by ButterKnife in onCreate, so fields and handlers work only
 * after the dialog is first shown.
 */
package ucux.live.activity.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ms.view.TapEditText;

import ucux.frame.emojiutil.EmojiView;
import ucux.frame.util.AppUtil;
import ucux.live.R;
import ucux.live.biz.CourseBiz;

public class CourseDetailMarkScoreDialog extends Dialog implements TextWatcher{

    @BindView(R.id.grp_mark_score)
    RelativeLayout grpRoot;

    @BindView(R.id.rb_mark_score)
    RatingBar rbScore;

    @BindView(R.id.et_mark_score)
    TapEditText etScore;

    @BindView(R.id.v_emoji)
    EmojiView vEmoji;

    @BindView(R.id.tv_limit)
    TextView tvLimit;

    OnMarkScoreListener mListener;

    Activity owner = null;

    /**
     * These two spans colour only the number inside the hint: blue for the remaining count, red
     * for limit warnings.
     */
    ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6AB7ED"));
    ForegroundColorSpan alertForegroundColorSpan = new ForegroundColorSpan(Color.RED);

    /**
     * Character cap enforced by truncation in setEditTipString; CourseDetailScoreActivity checks
     * the same 200 on its own.
     */
    int maxInputCnt = 200;

    private Context mContext;
    public CourseDetailMarkScoreDialog(Context context, OnMarkScoreListener listener) {
        this(context, R.style.TranslucentDialog,listener);
    }

    public CourseDetailMarkScoreDialog(Context context, int themeResId,OnMarkScoreListener listener) {
        super(context, themeResId);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_course_detail_mark_score);
        // Bottom gravity plus the screen-width root below make the dialog span the full width from
        // the bottom edge, whatever width the theme gives.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.PushUpAnim);
        ButterKnife.bind(this);
        ViewGroup.LayoutParams lp = grpRoot.getLayoutParams();
        int scWith = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = scWith;
        grpRoot.setLayoutParams(lp);
        // The emoji panel writes into etScore and starts hidden; tapping the field hides it again
        // so the panel and keyboard don't show together.
        vEmoji.setTargetEditText(etScore);
        vEmoji.setVisibility(View.GONE);
        etScore.setOnEditTapListener(new TapEditText.OnEditTextTapListener() {
            @Override
            public void onEditTextTaped() {
                vEmoji.setVisibility(View.GONE);
            }
        });

        // Added after binding, so etScore and tvLimit exist whenever the watcher fires.
        etScore.addTextChangedListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        owner = getOwnerActivity();
        if(owner == null) {
            owner = mContext instanceof Activity?(Activity) mContext:null;
        }
    }

    /**
     * Exceptions thrown by the listener are shown as a message instead of crashing, and the dialog
     * stays open.
     */
    @OnClick(R.id.grp_send_wrapper)
    void onMarkScoreClick( View v) {
        try {
            mListener.onMarkScoreValueCallBack(etScore.getText().toString(),
                    CourseBiz.getRatingScoreValue(rbScore));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(),e);
        }
    }

    @OnClick(R.id.grp_emoji_wrapper)
    void onEmojiClick( View v) {
        try {
            if(vEmoji.getVisibility() == View.VISIBLE) {
                vEmoji.setVisibility(View.GONE);
            } else {
                // The soft keyboard is hidden before the emoji panel is shown.
                hideInput(getContext(),etScore);
                vEmoji.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(),e);
        }
    }

    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Three cases. With 205 chars, rem is -5: the text is cut to its first 200 with the cursor at
     * 200, and the hint says 不能超过200个字 with 200 in red. With 2 chars: 至少输入3个字！ with 3 in red. With
     * 50 chars, rem is 150: 还可以输入150个字！ with 150 in blue.
     */
    private void setEditTipString(String s) {
        int remInputCnt = maxInputCnt - s.length();
        SpannableStringBuilder style = null;
        if(remInputCnt < 0) {
            // The watcher is removed during setText, because setText would fire onTextChanged
            // again and re-enter this method.
            etScore.removeTextChangedListener(this);
            etScore.setText(s.substring(0,maxInputCnt));
            etScore.setSelection(maxInputCnt);
            etScore.addTextChangedListener(this);
            s = String.format("不能超过%d个字",maxInputCnt);
            style = genSpan(s,maxInputCnt,alertForegroundColorSpan);

        } else {

            int MinLimit = 3;
            if(s.length() < MinLimit) {
                s = String.format("至少输入%d个字！",MinLimit);
                style = genSpan(s,MinLimit,alertForegroundColorSpan);

            } else {
                s = String.format("还可以输入%d个字！",remInputCnt);
                style = genSpan(s,remInputCnt,remForegroundColorSpan);
            }
        }

        tvLimit.setText(style);
    }

    /**
     * Colours the first occurrence of the number's digits; the hint templates have no other
     * digits, so the first occurrence is always the placeholder. Example: "还可以输入150个字！" gives
     * range 5 to 8.
     */
    private SpannableStringBuilder genSpan(String s, int colorNumber, ForegroundColorSpan foregroundColorSpan) {
        int fstart = s.indexOf(String.valueOf(colorNumber));
        int fend   = fstart + String.valueOf(colorNumber).length();
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(foregroundColorSpan, fstart, fend,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Reads the field's current text rather than s; exceptions are printed and swallowed
            // so typing never crashes the dialog.
            setEditTipString(etScore.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnMarkScoreListener {
        /**
         * comment is the field text untrimmed; score comes from CourseBiz.getRatingScoreValue on
         * the rating bar.
         */
        void onMarkScoreValueCallBack(String comment, float score);
    }
}
