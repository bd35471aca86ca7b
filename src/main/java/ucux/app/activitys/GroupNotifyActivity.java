/*
 * Shows group notifications in two tabs that swap a group-request fragment and a new-member
 * fragment into lot_content. Checking the first tab in findViews runs onCheckedChanged, which
 * marks group-request push messages and shows the first fragment. A marker shows unhandled
 * new-member push messages. The first time the second tab opens, the marker is hidden and those
 * messages are marked. onCreate starts event-bus registration and page tracking, and onDestroy
 * ends both. finish updates the group-request session before closing.
 */
package ucux.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.fragments.GroupRequestFragment;
import ucux.app.fragments.NewMemberFragment;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;

/**
 * 群组通知
 */
public class GroupNotifyActivity extends BaseActivityWithSkin implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "GroupNotifyActivity";
    ImageView unrelateImgTag;

    /**
     * Created on first selection and reused on later tab switches.
     */
    GroupRequestFragment grFrag;
    NewMemberFragment nmfFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_request);
            applyThemeColorStatusBar();
            findViews();
            MtaManager.trackBeginPage(this, getPageId());
            AppUtil.registEventBus(this);
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The same id is passed to trackBeginPage and trackEndPage, so both must stay equal.
     */
    public String getPageId() {
        return "2012";
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView navTv = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navTv.setText("群组通知");

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tag);
        rg.setOnCheckedChangeListener(this);
        // The listener is attached before this call, so checking runs onCheckedChanged at once.
        // That branch does not read unrelateImgTag, which is only assigned below. The second tab's
        // branch does read it.
        rg.check(R.id.rb_grp_request);

        unrelateImgTag = (ImageView) findViewById(R.id.img_un_relate);
        if (BasePushMsgBiz.instance().hasUnExcuteNewMemberPushMsgs()) {
            unrelateImgTag.setVisibility(View.VISIBLE);
        } else {
            unrelateImgTag.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
        MtaManager.trackEndPage(this, getPageId());
    }

    @Override
    public void finish() {
        try {
            // A failure here is only printed, and finish still goes on.
            SessionBiz.instance().updateGroupRequestSessionUR();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            if (checkedId == R.id.rb_grp_request) {
                BasePushMsgBiz.instance().changeGroupRequestPushMsgsState();
                if (grFrag == null) grFrag = new GroupRequestFragment();
                showFragment(grFrag);
            } else if (checkedId == R.id.rb_un_join) {
                // The marker's visibility acts as the flag that new-member messages have not yet
                // been marked, so they are marked once per marker shown.
                if (unrelateImgTag.getVisibility() == View.VISIBLE) {
                    BasePushMsgBiz.instance().changeNewMemberPushMsgState();
                    unrelateImgTag.setVisibility(View.GONE);
                }
                if (nmfFrag == null) nmfFrag = new NewMemberFragment();
                showFragment(nmfFrag);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        // replace removes whichever fragment is in lot_content before adding this one.
        fs.replace(R.id.lot_content, fragment);
        fs.commit();
    }

}
