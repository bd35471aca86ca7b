/*
 * Screen for adding a guardian to a member. The member arrives as JSON in the launching Intent.
 * The user types a phone number and picks a relationship title on a separate screen, and the
 * confirm button sends both to the server. On success the returned member is saved locally and a
 * success dialog appears; confirming it posts a contact update event for the member's group and
 * closes the screen.
 */
package ucux.app.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.integration.converter.FastJsonKt;

import rx.Subscriber;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.app.utils.PBIntentUtl;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.util.AppUtil;

public class AddGuardianParent extends BaseActivityWithSkin implements View.OnClickListener {

    /**
     * Lets the anonymous subscriber and dialog callbacks reach the activity without qualifying
     * this.
     */
    Activity mActivity = this;
    Member mMember;

    TextView navBack;
    TextView navTitle;
    TextView navMore;

    EditText etTel;
    RelativeLayout grpCw;
    TextView tvCw;

    static final int REQUEST_CODE_RELATIONSHIP = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including parsing the member JSON, goes to
        // AppUtil.onActivityLoadError instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_guardian_parent);

            applyThemeColorStatusBar();

            String json = getIntent().getStringExtra("extra_data");
            mMember = FastJsonKt.toObject(json, Member.class);

            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        //find & bindevents
        navBack =  (TextView) findViewById(ucux.bl.R.id.navBack);
        navBack.setOnClickListener(this);
        navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navTitle.setText("添加监护人");
        navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("确定");
        navMore.setOnClickListener(this);
        etTel = (EditText) findViewById(R.id.et_tel);
        grpCw = (RelativeLayout) findViewById(R.id.grp_cw);
        grpCw.setOnClickListener(this);
        tvCw = (TextView) findViewById(R.id.tv_cw);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onMoreClick();
            } else if (v.getId() == R.id.grp_cw) {
                // The chosen relationship title comes back in onActivityResult under this request
                // code.
                PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_RELATIONSHIP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMoreClick() {
        // The phone number is checked first, then the title; only emptiness is checked, and each
        // failure shows a toast and sends nothing.
        String tel = etTel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            AppUtil.showToast(this, "请输入电话号码.");
            return;
        }

        String cw = tvCw.getText().toString();
        if (TextUtils.isEmpty(cw)) {
            AppUtil.showToast(this, "请选择称谓.");
            return;
        }

        // The map step saves the returned member before onNext runs, so the local store already
        // holds it when the success dialog appears.
        SnsApi.addGuardianParent(mMember.getGID(), mMember.getMID(), tel, cw).compose(new ApiScheduler<>()).map(new Func1<Member, Member>() {
            @Override
            public Member call(Member member) {
                MemberBiz.saveMember(member);
                return member;
            }
        }).subscribe(new Subscriber<Member>() {
            SweetAlertDialog dialog;

            // The loading dialog opens before the request runs, so onError and onNext can turn
            // that same dialog into an error or success state.
            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在处理,请稍后...");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onNext(final Member member) {
                AppUtil.toSuccess(dialog, "添加成功.", false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The update event and finish happen only when the user confirms the
                        // success dialog, not as soon as the server answers.
                        EventCenter.ContactEvent.updateMemberEvent(member.getGID());
                        mActivity.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result replaces the title, so cancelling the chooser keeps the
        // previous choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RELATIONSHIP) {
                String cw = data.getStringExtra("extra_string");
                tvCw.setText(cw);
            }
        }
    }
}
