/*
 * Lets the user pick how others may join a group (by applying, not at all, or with an invite code)
 * and hands the choice back to the caller. The starting mode and code come from intent extras and
 * are copied into typeCache and invCodeCache. Confirm uses those copies to tell whether anything
 * changed. Checking a radio button updates type and shows the invite-code row only for the code
 * mode. Tapping that row opens a number-entry screen whose result replaces the code.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.enums.JoinGroupMode;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class GroupJoinTypeActivity extends BaseActivityWithSkin implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Overwritten in initViews from the intent; Apply is the starting value.
     */
    JoinGroupMode type=JoinGroupMode.Apply;
    RadioGroup rGroup;
    RelativeLayout lotInviteCode;
    TextView tvHeadRight;
    TextView joinCode;
    String invCode;
    boolean indicateChange=false;
    /**
     * Ties the number-entry screen's result back to onActivityResult.
     */
    public final static int REQUEST_CODE_ALLOW_TYPE = 606;
    /**
     * Copies of the starting mode and code; onOkClick compares against them.
     */
    JoinGroupMode typeCache;
    String invCodeCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_allowtype);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void initViews() {
        tvHeadRight = (TextView) this.findViewById(R.id.navMore);
        indicateChange=getIntent().getBooleanExtra("extra_boolean", false);
        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("确认");
        tvHeadRight.setOnClickListener(this);

        invCode = getIntent().getStringExtra("extra_string");
        // A missing extra falls back to Apply's value.
        int selectId = getIntent().getIntExtra("extra_data", JoinGroupMode.Apply.getValue());
        type = JoinGroupMode.valueOf(selectId);

        // The copies are taken before setRadiosValue runs, so a code generated there counts as a
        // change.
        invCodeCache = invCode;
        typeCache = type;

        ((TextView)findViewById(ucux.res.R.id.navTitle)).setText("加入权限");
        findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        lotInviteCode = (RelativeLayout) this.findViewById(R.id.lot_invite_code);
        lotInviteCode.setOnClickListener(this);
        joinCode = (TextView) this.findViewById(R.id.join_code);

        rGroup = (RadioGroup) this.findViewById(R.id.type_group);
        setRadiosValue();
    }

    private void setRadiosValue() {
        // Any mode other than Forbid or InviteCode selects the Apply button.
        int checkId = R.id.admin_rb;
        if (type == JoinGroupMode.Apply)
            checkId = R.id.admin_rb;
        else if (type == JoinGroupMode.Forbid)
            checkId = R.id.deny_rb;
        else if (type == JoinGroupMode.InviteCode)
            checkId = R.id.code_rb;
        // The button is checked before the listener is attached, so onCheckedChanged does not fire
        // here; setRbStatus is called directly instead.
        rGroup.check(checkId);
        setRbStatus(checkId);
        rGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Maps the checked button back to type; any id other than the deny or code button gives Apply.
     */
    private void setRbStatus(int checkedId) {
        if (checkedId == R.id.deny_rb) {
            type = JoinGroupMode.Forbid;
            lotInviteCode.setVisibility(View.GONE);
        } else if (checkedId == R.id.code_rb) {
            type = JoinGroupMode.InviteCode;
            lotInviteCode.setVisibility(View.VISIBLE);
            // no code yet: generate a random 4-digit one
            if (TextUtils.isEmpty(invCode)) {
                // Each digit is drawn from 0 to 9 and leading zeros are kept, so digits 0, 4, 7, 1
                // give "0471". The code is stored in invCode, so switching away and back reuses
                // it.
                SecureRandom random = new SecureRandom();
                int one = random.nextInt(10);
                int two = random.nextInt(10);
                int three = random.nextInt(10);
                int four = random.nextInt(10);
                invCode = String.format("%d%d%d%d", one, two, three, four);
            }
            joinCode.setText(invCode);
        } else {
            type = JoinGroupMode.Apply;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.res.R.id.navBack) {
                finish();
            } else if(v.getId() == R.id.navMore){
                onOkClick();
            } else if (v.getId() == R.id.lot_invite_code) {
                PBIntentUtl.getNumberCodeActivity(this, REQUEST_CODE_ALLOW_TYPE, "更改邀请码", false);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests and cancelled entries leave the current code unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALLOW_TYPE) {
            try {
                String code = data.getStringExtra("extra_data");
                invCode = code;
                joinCode.setText(code);
            } catch (Exception e) {
            }
        }
    }

    private void onOkClick(){
        // No result is set when the mode is unchanged and, for the code mode, the code is too.
        // Example: a screen opened in code mode with no code generates one, which differs from the
        // null copy, so confirming returns the new code.
        if(type == typeCache && (type != JoinGroupMode.InviteCode || invCode.equals(invCodeCache))){
            finish();
        }else {
            if(!indicateChange){
                Intent it = new Intent();
                // The caller receives the mode's int value in "extra_data" and the code in
                // "extra_string", even when the mode is not the code mode.
                it.putExtra("extra_data", type.getValue());
                it.putExtra("extra_string", invCode);
                setResult(RESULT_OK, it);
                finish();
            }else {
                Intent it= new Intent();
                it.putExtra("extra_data", type.getValue());
                it.putExtra("extra_string", invCode);
                setResult(RESULT_OK, it);
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // Called for every change the user makes to the checked button.
            setRbStatus(checkedId);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
