/*
 * Screen for editing a set of short text labels. It starts from the string array passed in the
 * "extra_data" extra. The user adds labels by typing and then pressing the done key or tapping the
 * label area. One tap selects a label and a second tap deletes it. The OK button returns all
 * labels as a string array under the same key with RESULT_OK. holderMap, keyed by label text, is
 * the only record of which labels exist. Each holder owns one inflated view and sends taps back
 * through the activity's listener.
 */
package ucux.live.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ms.tool.ResourceUtil;

import self.lucio.component.ui.flowlayout.FlowLayout;

import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.live.R;

public class AddCourseLabelActivity extends BaseActivityWithSkin {

    /**
     * Counted in Java chars using String.length().
     */
    static final int MAX_LABEL_CONTENT_LENGTH = 10;

    /**
     * Keyed by label text, which keeps labels unique and supplies the returned array.
     */
    Map<String, LabelHolder> holderMap;

    /**
     * Read in initViews, before any holder is bound, because every holder's clearFocus applies
     * these colors.
     */
    private int labelTextColor;
    private int labelFocusTextColor;

    @BindView(R.id.grp_course_label)
    FlowLayout mGrpLabel;
    @BindView(R.id.navTitle)
    TextView tvTitle;
    @BindView(R.id.navMore)
    TextView tvMore;
    @BindView(R.id.tvErrorTip)
    TextView tvErrorTip;
    @BindView(R.id.et_label_input)
    EditText etLabelInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before binding, and binding before initViews, which uses the
        // bound views. Any failure here is handed to the activity load-error handler.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_course_label);
            applyThemeColorStatusBar();
            ButterKnife.bind(this);
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.onActivityLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a stale over-length warning when the screen comes back to the front.
        tvErrorTip.setVisibility(View.GONE);
    }

    private void initViews() {
        tvTitle.setText("添加标签");
        tvMore.setText("确定");

        // The map and the colors must exist before the initial labels below go through
        // addNewLabel.
        holderMap = new HashMap<>();
        labelTextColor = getResources().getColor(R.color.color_primary);
        labelFocusTextColor = getResources().getColor(android.R.color.white);

        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle && bundle.containsKey("extra_data")) {
            // Initial labels take the normal add path. Duplicates collapse, and an over-long one
            // is not added; it is left truncated in the input box instead.
            String[] labels = getIntent().getStringArrayExtra("extra_data");
            if (null != labels && labels.length > 0) {
                for (String label : labels) {
                    addNewLabel(label);
                }
            }
        }
    }

    @OnClick(R.id.grp_course_label)
    void onLabelGroupSpaceClickListener(View v) {
        try {
            String content = etLabelInput.getText().toString();
            // The input is cleared before adding so that addNewLabel can put back the truncated
            // text if the entry is too long.
            if (!TextUtils.isEmpty(content)) {
                etLabelInput.setText("");
                addNewLabel(content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(v.getContext(), ex);
        }
    }

    @OnEditorAction(R.id.et_label_input)
    boolean onLabelInputEnterClick(TextView v, int actionId, KeyEvent event) {
        // Returns true, consuming the action, only for the done action with non-empty text.
        // Otherwise the editor keeps its default handling.
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                String content = etLabelInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    etLabelInput.setText("");
                    addNewLabel(content);
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
        return result;
    }

    private void addNewLabel(String content) {
        // A duplicate is silently dropped; the caller has already cleared the input.
        if (!holderMap.containsKey(content)) {
            if (content.length() > MAX_LABEL_CONTENT_LENGTH) {
                String text = content.substring(0, MAX_LABEL_CONTENT_LENGTH);
                etLabelInput.setText(text);
                etLabelInput.setSelection(text.length());

                tvErrorTip.setVisibility(View.VISIBLE);
                // For example, a 12-char entry puts its first 10 chars back in the input with the
                // cursor at the end. The tip reports a limit of 10 and an excess of 2, and no
                // label is created.
                String tipText = String.format("标签最多支持%d个字,已经超过%d个字", MAX_LABEL_CONTENT_LENGTH, content.length() - MAX_LABEL_CONTENT_LENGTH);
                tvErrorTip.setText(tipText);
            } else {
                tvErrorTip.setVisibility(View.GONE);
                clearAllLabelFocus();
                // Inserting at the child count minus one keeps the group's current last child at
                // the end. For example, 3 children give index 2, and an empty group gives index 0.
                int labelCount = mGrpLabel.getChildCount() - 1;
                labelCount = Math.max(labelCount, 0);
                LabelHolder holder = new LabelHolder(this, onLabelDeleteListener);
                holder.bindValue(content);
                mGrpLabel.addView(holder.mView, labelCount);
                holderMap.put(content, holder);
            }
        }
    }

    private void clearAllLabelFocus() {
        for (LabelHolder holder : holderMap.values()) {
            holder.clearFocus();
        }
    }

    @OnClick(R.id.navMore)
    void onNavOkClick(View v) {
        try {
            // Pending text is committed before the result is built. An over-long entry is cut and
            // shown, and the screen stays open.
            String content = etLabelInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                etLabelInput.setText("");
                addNewLabel(content);
                if (content.length() > MAX_LABEL_CONTENT_LENGTH) {
                    return;
                }
            }

            // The array follows HashMap iteration order, which need not match the order in which
            // labels were added.
            Collection<LabelHolder> values = holderMap.values();
            String[] labels = new String[values.size()];
            int i = 0;
            for (LabelHolder value : values) {
                labels[i] = value.content;
                i++;
            }

            Intent it = new Intent();
            it.putExtra("extra_data", labels);
            setResult(Activity.RESULT_OK, it);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @OnClick(R.id.navBack)
    void onNavBackClick(View v) {
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * One listener shared by every holder, so selection and deletion always go through the map.
     */
    private OnLabelDeleteListener onLabelDeleteListener = new OnLabelDeleteListener() {
        @Override
        public void onDeleteLabel(String label, View labelView) {
            try {
                if (holderMap.containsKey(label)) {
                    mGrpLabel.removeView(labelView);
                    holderMap.remove(label);
                } else {
                    // A view that is not tracked in the map is removed from whatever parent it
                    // has.
                    ViewParent parent = labelView.getParent();
                    if (null != parent) {
                        ((ViewGroup) parent).removeView(labelView);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(AddCourseLabelActivity.this, ex);
            }
        }

        @Override
        public void requestFocus(String label) {
            try {
                // Keys are unique, so only the matching holder gains focus. Adding a label also
                // clears focus, so at most one label shows its delete icon.
                if (holderMap.size() > 0) {
                    Collection<LabelHolder> values = holderMap.values();
                    for (LabelHolder holder : values) {
                        if (holder.content.equals(label)) {
                            holder.requestFocusOnTouch();
                        } else {
                            holder.clearFocus();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(AddCourseLabelActivity.this, ex);
            }
        }
    };

    /**
     * Non-static because focus changes read the activity's two label colors.
     */
    class LabelHolder {

        public LabelHolder(Context context, OnLabelDeleteListener listener) {
            mDelListener = listener;
            // Inflated with no parent, so the layout params are set here instead: wrap content
            // with an 8dp right and top margin.
            mView = LayoutInflater.from(context).inflate(R.layout.holder_course_label_item, null);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = ResourceUtil.dip2px(context, 8.0f);
            lp.rightMargin = margin;
            lp.topMargin = margin;
            mView.setLayoutParams(lp);
            ButterKnife.bind(this, mView);
        }

        View mView;
        OnLabelDeleteListener mDelListener;
        @BindView(R.id.tv_label)
        TextView tvContent;
        @BindView(R.id.iv_del)
        ImageView ivDel;
        private String content;

        /**
         * Decides what the next tap does.
         */
        boolean hasFocus = false;

        public void bindValue(String content) {
            this.content = content;
            tvContent.setText(content);
            clearFocus();
        }

        public void requestFocusOnTouch() {
            hasFocus = true;
            tvContent.setTextColor(labelFocusTextColor);
            ivDel.setVisibility(View.VISIBLE);
            mView.setBackgroundResource(R.drawable.bg_label_focus);
        }

        public void clearFocus() {
            hasFocus = false;
            tvContent.setTextColor(labelTextColor);
            ivDel.setVisibility(View.GONE);
            mView.setBackgroundResource(R.drawable.bg_label);
        }

        @OnClick(R.id.grp_label)
        void onLabelClick(View v) {
            try {
                // The first tap only selects the label. A tap on an already selected label deletes
                // it.
                if (hasFocus) {
                    mDelListener.onDeleteLabel(content, mView);
                } else {
                    mDelListener.requestFocus(content);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtil.showExceptionMsg(v.getContext(), ex);
            }
        }
    }

    public interface OnLabelDeleteListener {
        void onDeleteLabel(String content, View labelView);

        void requestFocus(String content);
    }
}
