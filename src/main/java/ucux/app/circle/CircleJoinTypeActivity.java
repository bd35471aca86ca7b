/*
 * Lets the user choose how others may join a circle: by admin approval, never, or with an
 * invitation code, each a radio button. The starting policy and code come from the intent and are
 * copied into typeCache and invCodeCache, so confirming without a change just closes the screen.
 * When extra_boolean is false, the choice is only returned to the caller as a result. When it is
 * true, the room id from EXTRA_EXTRA is used to save the policy on the server first, and the
 * result is set only after the call succeeds. Picking the code option with no code generates a
 * random four-digit one, which the user can replace through a number-entry screen.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;

import java.security.SecureRandom;
import java.util.Random;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.net.base.ApiScheduler;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.base.ApiSubscriber;

/**
 * Add Circle Authorization Type Setting
 */
public class CircleJoinTypeActivity extends BaseActivityWithSkin implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the number-entry screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ALLOW_TYPE = 0X25e;

    RelativeLayout lotInviteCode;
    TextView joinCode;
    RadioGroup rGroup;
    /**
     * Current policy, overwritten by setRbStatus whenever a radio button is checked.
     */
    RoomFollowPolicyType type = RoomFollowPolicyType.ByAdmPermit;
    /**
     * Current invitation code; it may stay null until the code option is chosen or a code is
     * entered.
     */
    String invCode;
    String invCodeCache;
    RoomFollowPolicyType typeCache;
    TextView tvHeadRight;
    /**
     * Read only when indicateChange is true; otherwise it stays 0.
     */
    long roomId;
    boolean indicateChange = false;//Whether the policy of an existing circle is being modified
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_join_type_circle);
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
        tvHeadRight = (TextView) findViewById(R.id.navMore);
        indicateChange = getIntent().getBooleanExtra("extra_boolean", false);
        if (indicateChange) {
            roomId = getIntent().getLongExtra("EXTRA_EXTRA", 0);
        }
        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("\u786e\u8ba4");
        tvHeadRight.setOnClickListener(this);
        invCode = getIntent().getStringExtra("extra_string");
        // A missing extra falls back to the ByAdmPermit value.
        int selectId = getIntent().getIntExtra("extra_data", RoomFollowPolicyType.ByAdmPermit.getValue());
        type = RoomFollowPolicyType.valueOf(selectId);
        // Snapshot of the initial choice, compared in onOkClick to detect an unchanged setting.
        invCodeCache = invCode;
        typeCache = type;

        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("\u52a0\u5165\u6743\u9650");
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        lotInviteCode = (RelativeLayout) findViewById(R.id.lot_invite_code);
        lotInviteCode.setOnClickListener(this);
        joinCode = (TextView) findViewById(R.id.join_code);
        rGroup = (RadioGroup) findViewById(R.id.type_group);
        setRadiosValue();
    }

    private void setRadiosValue() {
        // Any type without its own branch checks admin_rb.
        int checkId = R.id.admin_rb;
        if (type == RoomFollowPolicyType.ByAdmPermit) {
            checkId = R.id.admin_rb;
        } else if (type == RoomFollowPolicyType.NeverAllowed) {
            checkId = R.id.deny_rb;
        } else if (type == RoomFollowPolicyType.ByInvCode) {
            checkId = R.id.code_rb;
        }
        // The group is checked and setRbStatus is called directly before the listener is set, so
        // the initial state is applied once rather than through onCheckedChanged.
        rGroup.check(checkId);
        setRbStatus(checkId);
        rGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onOkClick();
            } else if (v.getId() == R.id.lot_invite_code) {
                PBIntentUtl.getNumberCodeActivity(this,REQUEST_CODE_ALLOW_TYPE,"\u66f4\u6539\u9080\u8bf7\u7801", false);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new code replaces invCode and is displayed. invCodeCache is untouched, so onOkClick
        // treats it as a change.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALLOW_TYPE) {
            try {
                String code = data.getStringExtra("extra_data");
                invCode = code;
                joinCode.setText(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onOkClick() {
        // With the policy unchanged and not ByInvCode, the screen just closes. Under ByInvCode it
        // also closes if the code equals the original; a different code falls through to return or
        // save.
        if (type == typeCache)//No changes have occurred
        {
            if (type != RoomFollowPolicyType.ByInvCode) {
                finish();
                return;
            } else if (invCode.equals(invCodeCache)) {
                finish();
                return;
            }
        }
        // When only returning a result, the caller receives the policy value in extra_data and the
        // code in extra_string, whatever the policy.
        if (!indicateChange) {
            Intent it = new Intent();
            it.putExtra("extra_data", type.getValue());
            it.putExtra("extra_string", invCode);
            setResult(RESULT_OK, it);
            finish();
        } else {
            // Saving an existing circle requires a network connection. Without one a message is
            // shown and the screen stays open.
            if (!Util_deviceKt.isNetworkConnected(this)) {
                AppUtil.showTostMsg(this, "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
                return;
            }

            FBlogApi.modifyRoomFollowPolicy(roomId, type, invCode)
                    .compose(new ApiScheduler<>())
                    .subscribe(new ApiSubscriber<Object>() {
                        @Override
                        public void onError(Throwable ex) {
                            asToErrorDialog(ex);
                        }

                        @Override
                        public void onNext(Object data) {
                            Intent it = new Intent();
                            it.putExtra("extra_data", type.getValue());
                            it.putExtra("extra_string", invCode);
                            setResult(RESULT_OK, it);
                            AppUtil.toSuccessAndFinish(mActivity, getDialog(), "\u4fee\u6539\u6210\u529f.");
                        }

                        @Override
                        public void onStart() {
                            asShowLoading(mActivity, "\u6b63\u5728\u63d0\u4ea4\u4fee\u6539...");
                        }

                    });

        }
    }

    /**
     * Maps a radio id to a policy and shows the invitation-code row only for code_rb. Any id other
     * than deny_rb or code_rb means ByAdmPermit.
     */
    private void setRbStatus(int checkedId) {
        if (checkedId == R.id.deny_rb) {
            type = RoomFollowPolicyType.NeverAllowed;
            lotInviteCode.setVisibility(View.GONE);
        } else if (checkedId == R.id.code_rb) {
            type = RoomFollowPolicyType.ByInvCode;
            lotInviteCode.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(invCode)) {
                // An existing code is kept. Otherwise each of four digits is drawn from 0 to 9, so
                // leading zeros survive: digits 0, 4, 7, 1 give "0471".
                Random random = new SecureRandom();
                int one = random.nextInt(10);
                int two = random.nextInt(10);
                int three = random.nextInt(10);
                int four = random.nextInt(10);
                invCode = String.format("%d%d%d%d", one, two, three, four);
            }
            joinCode.setText(invCode);
        } else {
            type = RoomFollowPolicyType.ByAdmPermit;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            setRbStatus(checkedId);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
