/*
 * Screen where the user picks one of three join-policy values for a session and saves it. onCreate
 * reads InvCode, PMSID and GroupPolicy from the launching intent, then initTitle wires the views
 * and showPermissions marks the current choice through notifyPermission. Choosing the invite-code
 * option with no code yet, or tapping the code row, opens ModifyNickActivity for a result, and
 * onActivityResult writes the returned InvCode into the code label. Confirm sends the policy and
 * label text through PmApi, then reloads the session through PMBiz, updates its policy and code,
 * and closes the screen.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ms.frame.network.MSApi;

import ucux.app.R;
import ucux.app.biz.PMBiz;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PmApi;
import ucux.frame.api.base.ApiSubscriber;

/**
 * 类描述：加入权限界面
 */
@Deprecated
public class ModifyJurisdictionActivity extends BaseActivityWithSkin implements View.OnClickListener{

    public static final int RUSULT_CODE_1 = 1;
    /**
     * Row showing the invite code; made visible only by tapping the invite-code option, hidden by
     * the other two, and tapping it reopens the code editor.
     */
    private RelativeLayout rl_inicode_num;
    /**
     * Code from the launching intent; used only to prefill the label, while later edits live only
     * in mInviteCode's text.
     */
    private String mInvCode;
    private TextView mInviteCode;
    /**
     * Session id from the PMSID extra, 0 when absent; sent with the save and used to reload the
     * session afterwards.
     */
    private long mPmsid;
    private ImageView iv_audit, iv_not_arrow, iv_inicode;
    /**
     * The -1 is always overwritten in onCreate by the GroupPolicy extra, which falls back to 0
     * when the extra is absent.
     */
    private int mGroupPolicy = -1;//默认值

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction);
        applyThemeColorStatusBar();
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, so mInvCode stays null and initTitle
        // leaves the label's layout text alone.
        if (intent.getStringExtra("InvCode") != null ) {
            mInvCode = intent.getStringExtra("InvCode");
        }
        mPmsid= intent.getLongExtra("PMSID",0);
        mGroupPolicy = intent.getIntExtra("GroupPolicy",0);
        // Must run after the extras are read, because showPermissions draws the check mark from
        // mGroupPolicy and initTitle fills the label from mInvCode.
        initTitle();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initTitle() {
        this.findViewById(ucux.res.R.id.navBack).setOnClickListener(this);
        rl_inicode_num= (RelativeLayout) this.findViewById(R.id.rl_inicode_num);
        rl_inicode_num.setOnClickListener(this);

        mInviteCode= (TextView) this.findViewById(R.id.tv_invite_code);

        if (mInvCode != null ) {
            mInviteCode.setText(mInvCode);
        }

        TextView headRightTxt = (TextView) findViewById(R.id.navMore);
        TextView appTitle = (TextView) findViewById(ucux.res.R.id.navTitle);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");
        appTitle.setText("加入权限");
        showPermissions();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked since both launches use 0; a null, blank or whitespace-only
        // code is ignored so the previous code stays on screen.
        switch (resultCode){
            case RESULT_OK:
                if (data.getStringExtra("InvCode") != null ) {
                    String str = data.getStringExtra("InvCode");
                    if (str!=null&& !TextUtils.isEmpty(str.trim())){
                        mInviteCode.setText(str);
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
       if (vid == R.id.navMore) {

            // With policy 2 an empty code silently blocks saving; the other policies save even
            // with an empty label.
            if (mGroupPolicy == 2) {
                if (TextUtils.isEmpty(mInviteCode.getText().toString().trim())) {
                    return;
                }
            }
            // The trimmed label text is sent for every policy, not only policy 2.
            modifyGrpPMSPolicy(mPmsid, mGroupPolicy, mInviteCode.getText().toString().trim());

        } else if (vid == ucux.res.R.id.navBack) this.finish();

          else if (vid == R.id.rl_not_arrow) {
            // Choosing policy 1 or 0 only hides the code row; its text is kept and still sent on
            // save.
            rl_inicode_num.setVisibility(View.GONE);
            mGroupPolicy = 1;
            notifyPermission();

        } else if (vid == R.id.rl_audit) {
            rl_inicode_num.setVisibility(View.GONE);
            mGroupPolicy = 0;
            notifyPermission();

        } else if (vid == R.id.rl_inicode) {
            rl_inicode_num.setVisibility(View.VISIBLE);
            mGroupPolicy = 2;
            notifyPermission();
            // Picking the invite option with no code yet opens the editor at once; its result
            // arrives in onActivityResult.
            if (TextUtils.isEmpty( mInviteCode.getText().toString().trim()) ) {
                Intent intent = new Intent(this, ModifyNickActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("whicth", 3);
                intent.putExtras(mBundle);
                this.startActivityForResult(intent, 0);
            }
        }else if (vid == R.id.rl_inicode_num){
            String text = mInviteCode.getText().toString().trim();
            // Same editor launch as above, but this time the current trimmed code is passed as
            // InvCode.
            Intent intent = new Intent(this, ModifyNickActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("whicth", 3);
            mBundle.putString("InvCode",text);
            intent.putExtras(mBundle);
            this.startActivityForResult(intent, 0);
        }

    }

    private void onclickDealData() {
        finish();
    }


    /**
     * isSave carries the policy value, not a flag. onStart shows the loading dialog before the
     * request; on success the session is fetched again so the new values can be written into it,
     * and any failure on either call shows the error dialog.
     */
    public void modifyGrpPMSPolicy(final long pmsid,final int isSave,final String text){
        PmApi.modifyGrpPMSPolicy(pmsid,isSave,text)
                .compose(new MSApi.ApiSchedulers<>())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        asToErrorDialog(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {
                            @Override
                            public void onResultError(Exception msg) {
                                asToErrorDialog(msg);
                            }

                            @Override
                            public void onSuccess(PMSessionResult isSuccess, boolean requestNet) {
                                // A null session skips the local update but still hides the loading
                                // dialog and closes the screen; both error callbacks show the error.
                                if(isSuccess!=null){
                                    isSuccess.setGroupPolicy(isSave);
                                    // The code is stored only for policy 2, so switching to 0 or 1
                                    // leaves the session's stored code unchanged.
                                    if (isSave==2){
                                        isSuccess.setInvCode(text);
                                    }
                                    PMBiz.handGroupAsyncResult(isSuccess);
                                }
                                asHideDialog();
                                // Closing happens only here, after the reload callback, so a
                                // failed save or reload keeps the screen open for another try.
                                onclickDealData();
                            }

                            @Override
                            public void onError(Throwable msg) {
                                asToErrorDialog(msg);
                            }
                        });
                    }
                    @Override
                    public void onStart() {
                        asShowLoading(mActivity, "正在修改，请稍后...");
                    }
                });
    }

    /**
     * All three option rows are forced visible and send clicks to this activity; the check images
     * are looked up here, so notifyPermission must not run before this method.
     */
    private void showPermissions() {
        //mGroupPolicy PMS的设置 0:需要审核 1:不需要审核 2:需要邀请码
        RelativeLayout rl_not_arrow= (RelativeLayout) findViewById(R.id.rl_not_arrow);
        RelativeLayout rl_audit= (RelativeLayout) findViewById(R.id.rl_audit);
        RelativeLayout rl_inicode= (RelativeLayout) findViewById(R.id.rl_inicode);

        rl_not_arrow.setOnClickListener(this);
        rl_not_arrow.setVisibility(View.VISIBLE);

        rl_audit.setOnClickListener(this);
        rl_audit.setVisibility(View.VISIBLE);

        rl_inicode.setOnClickListener(this);
        rl_inicode.setVisibility(View.VISIBLE);

        iv_audit= (ImageView) findViewById(R.id.iv_audit);
        iv_not_arrow= (ImageView) findViewById(R.id.iv_not_arrow);
        iv_inicode= (ImageView) findViewById(R.id.iv_inicode);
        notifyPermission();
    }

    /**
     * Shows exactly one check mark for 0, 1 or 2; any other value leaves the images as they were.
     */
    private void notifyPermission() {
        if (mGroupPolicy == 0) {
            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);

            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);

        } else if (mGroupPolicy == 1) {
            iv_not_arrow.setVisibility(View.VISIBLE);
            iv_audit.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);

        } else if (mGroupPolicy == 2) {
            iv_inicode.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_audit.setVisibility(View.GONE);

        }
    }

}
