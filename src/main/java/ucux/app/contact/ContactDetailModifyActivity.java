/*
 * Edits one group member's name and a third field (title, subject or form of address) and, for an
 * unbound member, the phone number. initViews reads the edit type, the member JSON and the group
 * id from the launching Intent, fills the form and keeps the original values in the cacheStr
 * fields. onCommitClick compares the trimmed input against those originals and finishes at once if
 * nothing changed. Otherwise it validates, writes the input into member and sends it with
 * SnsApi.setMemberInfo. Once the user confirms the success dialog, it saves the member locally and
 * returns its JSON as the activity result.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;
import com.fenrovio.integration.converter.FastJsonKt;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.relation.contact.Member;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.mvp.DefaultSubscriber;

/**
 * The view fields are filled by findViews, and the data fields by initViews from Intent extras;
 * onCommitClick relies on both.
 */
public class ContactDetailModifyActivity extends BaseActivityWithSkin implements View.OnClickListener {
    TextView titleText;
    TextView rightText;
    TextView label1;
    TextView label2;
    TextView label3;
    ClearableEditText input1;
    ClearableEditText input2;
    ClearableEditText input3;
    RelativeLayout layout1;
    RelativeLayout layout2;
    /**
     * Types 1 and 2 share one layout with the phone row hidden; type 3 shows the phone row and
     * requires a valid number on commit.
     */
    public static final int TYPE_MODIFY_SELF = 1;
    /**
     * 绑定了的成员信息
     */
    public static final int TYPE_MODIFY_MEMBER_RELATE = 2;
    /**
     * 未绑定的成员信息
     */
    public static final int TYPE_MODIFY_MEMBER_UNRELATE = 3;
    /**
     * Read from "extra_type"; falls back to TYPE_MODIFY_SELF when the extra is absent.
     */
    int type;
    /**
     * The cacheStr fields hold the original phone, name and third-field text; initViews sets each
     * to a non-null value, so the equals calls in onCommitClick cannot see null.
     */
    String cacheStr1;
    String cacheStr2;
    String cacheStr3;
    Member member;
    /**
     * Read from "EXTRA_PRIMARY", defaulting to 0; it drives the manager check and is the group
     * passed to the API.
     */
    long gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including a failed member parse or a null member, goes to
        // AppUtil.screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_detail_modify);
            applyThemeColorStatusBar();

            // findViews must run first because initViews writes to the views it assigns.
            findViews();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {

        type = getIntent().getIntExtra("extra_type", TYPE_MODIFY_SELF);
        String json = getIntent().getStringExtra("extra_data");
        member = FastJsonKt.toObject(json, Member.class);
        gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

        // The third row's label and hint depend on the member's type ID; any ID other than 11 or
        // 12 gets the job-title wording.
        if (member.getMTypeID() == 11) {//老师修改科目
            label3.setText("任教科目");
            input3.setHint("请输入任教科目");
        } else if (member.getMTypeID() == 12) {//家长修改称谓
            label3.setText("称谓");
            input3.setHint("请输入你的称谓，例如爸爸、妈妈");
        } else {
            label3.setText("职位");
            input3.setHint("请输入职位");
        }

        if (type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE) {

            cacheStr1 = "";
            layout1.setVisibility(View.GONE);
            cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
            input3.setText(cacheStr3);


            label2.setText("成员名称");
            input2.setHint("请输入成员名称");
            cacheStr2 = member.getName() == null ? "" : member.getName();
            if (!TextUtils.isEmpty(cacheStr2)) {
                input2.setText(cacheStr2);
            }

            // Only a group manager sees the name row, and the cursor goes to the end of the name;
            // others can edit only the third field, with the cursor placed at its end.
            if (ContactsBiz.isGroupManager(gid)) {
                layout2.setVisibility(View.VISIBLE);
                // cacheStr2 and cacheStr3 are normalised to "" when the member has no name or
                // title.
                input2.setSelection(cacheStr2.length());
            } else {
                layout2.setVisibility(View.GONE);
                input3.setSelection(cacheStr3.length());
            }
        } else {

            layout1.setVisibility(View.VISIBLE);
            label1.setText("手机号");
            input1.setHint("请输入成员手机号");
            label2.setText("成员名称");
            input2.setHint("请输入成员名称");

            // The phone number comes from a separate extra, not from member; a missing value
            // becomes "" so the later comparison works.
            cacheStr1 = getIntent().getStringExtra("extra_string");
            if (!TextUtils.isEmpty(cacheStr1)) {
                input1.setText(cacheStr1);
                input1.setSelection(cacheStr1.length());
            } else {
                cacheStr1 = "";
            }

            cacheStr2 = member.getName() == null ? "" : member.getName();
            if (!TextUtils.isEmpty(cacheStr2)) {
                input2.setText(cacheStr2);
                input2.setSelection(cacheStr2.length());
            }

            cacheStr3 = member.getGTitle() == null ? "" : member.getGTitle();
            input3.setText(cacheStr3);
        }
    }

    private void findViews() {
        // Back and the right-hand "完成" action both route through onClick.
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        layout1 = (RelativeLayout) findViewById(R.id.lot_input_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        titleText.setText("修改资料");
        rightText = (TextView) findViewById(R.id.navMore);
        rightText.setOnClickListener(this);
        rightText.setText("完成");
        label1 = (TextView) findViewById(R.id.tv_label_1);
        label2 = (TextView) findViewById(R.id.tv_title_label);
        label3 = (TextView) findViewById(R.id.tv_duty_label);
        input1 = (ClearableEditText) findViewById(R.id.cet_input1);
        input2 = (ClearableEditText) findViewById(R.id.cet_title_name);
        input3 = (ClearableEditText) findViewById(R.id.cet_duty);
    }

    @Override
    public void onClick(View view) {
        // Exceptions thrown while committing are shown to the user instead of crashing the screen.
        try {
            if (view.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (view.getId() == R.id.navMore) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        String name = input2.getText().toString().trim();
        String gTitle = input3.getText().toString().trim();

        // A non-empty name is required only when the name row is visible, that is a manager
        // editing a type 1 or 2 member; for type 3 an empty name is accepted.
        if ((type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE)
                && ContactsBiz.isGroupManager(gid) && TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(this, "请输入成员名字.");
            return;
        }
        if (type == TYPE_MODIFY_SELF || type == TYPE_MODIFY_MEMBER_RELATE) {
            // With no change the screen closes without calling setResult, so the caller gets
            // RESULT_CANCELED and no request is sent.
            if (cacheStr2.equals(name) && cacheStr3.equals(gTitle)) {
                finish();
                return;
            }
        } else {
            String tel = input1.getText().toString();
            // The phone is compared untrimmed. If anything differs, the phone must be non-empty
            // and pass InputChecker.isValidTelNumber before it is copied into member.
            if (cacheStr1.equals(tel) && cacheStr2.equals(name) && cacheStr3.equals(gTitle)) {
                finish();
                return;
            } else {
                if (TextUtils.isEmpty(tel)) {
                    AppUtil.showTostMsg(this, "手机号码不能为空。");
                    return;
                } else if (!InputChecker.isValidTelNumber(tel)) {
                    AppUtil.showTostMsg(this, "手机号码格式不正确.");
                    return;
                } else {
                    member.setTel(tel);
                }
            }
        }
        // member is changed in place before the request, so after a failed request it still holds
        // the edited values.
        member.setName(input2.getText().toString());
        member.setGTitle(input3.getText().toString());

        // ApiScheduler sets up the threading for the call, and DefaultSubscriber receives the
        // start, error and result callbacks.
        SnsApi.setMemberInfo(gid, member)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {

                    // The loading dialog created in onStart is reused by onError and onNext to
                    // show the outcome.
                    SweetAlertDialog dialog;

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在修改成员信息，请稍后...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Saving locally and returning the result only happen when the user taps
                        // the success dialog's button.
                        AppUtil.toSuccess(dialog, "修改成功", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    // A member with a phone, AppST 3 and UID 0 gets AppST 2 before
                                    // being stored.
                                    if (!TextUtils.isEmpty(member.getTel())
                                            && member.getAppST() == 3
                                            && member.getUID() == 0) {
                                        member.setAppST(2);
                                    }
                                    MemberBiz.saveMember(member);
                                    Intent it = new Intent();
                                    // The result uses the same "extra_data" key the activity was
                                    // launched with, carrying the updated member.
                                    it.putExtra("extra_data", FastJsonKt.toJson(member));
                                    setResult(RESULT_OK, it);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

}
