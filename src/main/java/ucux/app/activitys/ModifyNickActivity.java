/*
 * Single text-entry screen reused for five edits chosen by the int extra "whicth": nickname,
 * multi-line content, invite code, group name and group description. onCreate copies the extras
 * into fields, then initTitle sets the title, hint, line count and input limits for the chosen
 * mode. Pressing the right-hand header button runs onclickDealData, which returns the trimmed text
 * with RESULT_OK under a key that depends on the same mode. The back button closes the screen
 * without a result.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import ucux.app.R;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class ModifyNickActivity extends BaseActivityWithSkin implements View.OnClickListener{

    /**
     * Mode selector read from the "whicth" extra. It is 0 when the extra is absent, and 0 matches
     * no branch in initTitle or in onclickDealData.
     */
    private int mWhitch;
    private String lNickName;
    private String mInvCode;
    private String mGroupName;
    private String mGroupDesc;
    private ClearableEditText et_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);
        applyThemeColorStatusBar();
        Intent intent = getIntent();
        mWhitch = intent.getIntExtra("whicth",0);
        // Each string extra is copied only when present. An absent key leaves its field null, and
        // in modes that pass the field to setText the editor then starts empty.
        if(intent.getStringExtra("InvCode") != null){
            mInvCode = intent.getStringExtra("InvCode");
        }
        if(intent.getStringExtra("nickName") != null){
            lNickName = intent.getStringExtra("nickName");
        }
        if (intent.getStringExtra("GroupName") != null) {
            mGroupName = intent.getStringExtra("GroupName");
        }
        if (intent.getStringExtra("GroupDesc") != null) {
            mGroupDesc = intent.getStringExtra("GroupDesc");
        }

        // The editor must be looked up before initTitle runs, because initTitle configures it for
        // the current mode.
        et_nick = (ClearableEditText) findViewById(R.id.et_nick);
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initTitle() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        TextView appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");

        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_editext);
        // Only mode 1 pre-fills the editor with the passed nickname, and only when one was given.
        if(mWhitch == 1){
            appTitle.setText("修改昵称");
            et_nick.setVisibility(View.VISIBLE);
            if(lNickName != null){
                et_nick.setText(lNickName);
            }
        }else if(mWhitch == 2){
            et_nick.setVisibility(View.VISIBLE);
            appTitle.setText("举报");
            // Mode 2 turns the field into a multi-line box at least three lines tall, for longer
            // text.
            et_nick.setMinLines(3);
            et_nick.setHint("请输入举报内容");
            et_nick.setSingleLine(false);
        }else if(mWhitch == 3){
            appTitle.setText("修改邀请码");
            et_nick.setText(mInvCode);
            et_nick.setHint("请输入四位邀请码");
            et_nick.setKeyListener(new DigitsKeyListener(false, true));
            // LengthFilter(4) caps the invite code at four characters. setFilters replaces any
            // filters the field had before.
            et_nick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
            // This key listener accepts ordinary text keys but reports TYPE_CLASS_NUMBER, so the
            // soft keyboard opens in its numeric layout.
            et_nick.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true){
                @Override
                public int getInputType() {
                    //控制键盘
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });
        } else if(mWhitch == 4) {
            appTitle.setText("修改群聊名称");
            et_nick.setText(mGroupName);
            // Group names are capped at 20 characters here, and descriptions at 200 in the next
            // branch. Both caps work by replacing the field's filters.
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if(mWhitch == 5) {
            appTitle.setText("修改群聊简介");
            et_nick.setMinLines(3);
            et_nick.setText(mGroupDesc);
            et_nick.setSingleLine(false);
            et_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navMore) {
            onclickDealData();
        } else if (vid == ucux.bl.R.id.navBack) {
            finish();
        }
    }

    private void onclickDealData() {
        // The text is trimmed before the empty check, so input made only of spaces counts as
        // empty. In that case the screen stays open and returns no result.
        String nick = et_nick.getText().toString().trim();
        if(nick == null
                || TextUtils.isEmpty(nick.trim())){
            return;
        }
        Intent intent = new Intent();
        // The result key follows the mode. For example, mode 1 with "  Ann " returns "Ann" under
        // "Nick". Any other mode value sets no extra but still reports RESULT_OK.
        switch (mWhitch) {
            case 1:
                intent.putExtra("Nick", nick);
                break;
            case 2:
                intent.putExtra("Content", nick);
                break;
            case 3:
                intent.putExtra("InvCode", nick);
                break;
            case 4:
                intent.putExtra("GroupName", nick);
                break;
            case 5:
                intent.putExtra("GroupDesc", nick);
                break;
        }

        setResult(RESULT_OK, intent);
        finish();
    }
}
