/*
 * Shows the current knowledge element's title, duration, linked question, the stored user's
 * nickname and a fixed subject placeholder, and lets the user rename the element. onCreateView
 * inflates the layout and reads the user info. setKlgElement then fills the labels and keeps the
 * element, so it needs onCreateView to have run first. The edit icon opens a dialog whose confirm
 * button writes the new title to the element, saves it through ControlDb, updates the label and
 * raises BelmerexConstant.isDataChange.
 */
package com.belmerex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.KnowledgeElementsDB;
import com.belmerex.api.db.QuestionDb;
import com.belmerex.api.player.tools.ToastHelper;
import com.belmerex.api.tools.AnimUtils;
import com.belmerex.api.tools.NumberTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.dialog.BelmerexBaseDialog;

import org.xutils.ex.DbException;

public class KlgElementAttFragment extends Fragment {

    private TextView klg_title;
    private TextView klg_time;
    private TextView klg_question;
    private TextView klg_author;
    private TextView klg_subject;
    private ImageView img_edit_title;
    private KnowledgeElementsDB mKnowledgeElementsDB;
    private UserInfo mUserInfo;
    private OnFinished onFinished;

    public void setOnFinished(OnFinished onFinished) {
        this.onFinished = onFinished;
    }

    /**
     * A null argument leaves the labels untouched but still replaces the stored element, which
     * showEditDialog reads later.
     */
    public void setKlgElement(KnowledgeElementsDB mKnowledgeElementsDB) {
        if(mKnowledgeElementsDB != null){
            klg_title.setText(mKnowledgeElementsDB.getTitle());
            klg_time.setText(TimeTools.SecondToString2((long) mKnowledgeElementsDB.getDuration()));
            // An empty question shows a placeholder; otherwise the stored question's title, looked
            // up by the question id the element holds, is shown.
            if (TextUtils.isEmpty(mKnowledgeElementsDB.getQuestion())) {
                klg_question.setText("暂无问答");
            } else {
                // Cleared before the lookup, so a missing question record or a database error
                // leaves the field blank rather than showing the previous text.
                klg_question.setText("");
                try {
                    QuestionDb questionDb = ControlDb.getInstance().getQuestionDb(mKnowledgeElementsDB.getQuestion());
                    if (questionDb != null) {
                        klg_question.setText(questionDb.getQuestion());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            klg_author.setText(mUserInfo.getNickname());
            klg_subject.setText("暂无");
        }
        this.mKnowledgeElementsDB = mKnowledgeElementsDB;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_klg_element_att, container, false);
        mUserInfo = UserInfoKeeper.readUserInfo(getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        klg_title = (TextView) view.findViewById(R.id.klg_title);
        klg_time = (TextView) view.findViewById(R.id.klg_time);
        klg_question = (TextView) view.findViewById(R.id.klg_question);
        klg_author = (TextView) view.findViewById(R.id.klg_author);
        klg_subject = (TextView) view.findViewById(R.id.klg_subject);
        img_edit_title = (ImageView) view.findViewById(R.id.img_edit_title);

        //弹出修改名字
        img_edit_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog();
            }
        });

        // One-shot layout signal: onFinished fires on the first global layout and is then nulled.
        img_edit_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onFinished != null) {
                    onFinished.onFinished();
                    onFinished = null;
                }
            }
        });
    }

    /**
     * 设置重命名
     */
    private void showEditDialog() {
        View view = View.inflate(getActivity(), R.layout.belmerex_dialog_edit, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("输入重命名");
        final EditText editText = (EditText) view.findViewById(R.id.dialog_content);
        // Starts from the stored element's title, so an element must have been set through
        // setKlgElement before the icon is tapped.
        editText.setText(mKnowledgeElementsDB.getTitle());
        NumberTools.setEditTextInputFilter(getActivity(), editText);
        view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shakes the field and keeps the dialog open; nothing is saved.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    AnimUtils.sharkEditText(getActivity(), editText);
                } else {
                    try {
                        mKnowledgeElementsDB.setTitle(editText.getText().toString());
                        ControlDb.getInstance().update(mKnowledgeElementsDB);
                        klg_title.setText(editText.getText().toString());
                        BelmerexConstant.isDataChange = true;
                    } catch (DbException e) {
                        ToastHelper.showToast(getActivity(),"重命名失败");
                        e.printStackTrace();
                    }
                    // The dialog closes after a save attempt whether the update succeeded or a
                    // toast reported failure.
                    rtmpUrlEditDialog.getDialog().dismiss();
                }
            }
        });
        view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtmpUrlEditDialog.getDialog().dismiss();
            }
        });

        // The click handlers read rtmpUrlEditDialog when they fire, so this assignment must happen
        // before the dialog is shown.
        rtmpUrlEditDialog = new BelmerexBaseDialog(getActivity(), view, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.AlertDialogStyleLoading);
        rtmpUrlEditDialog.show(true);
    }

    private BelmerexBaseDialog rtmpUrlEditDialog;
}
