/*
 * Builds a new group member from name, title and phone fields and routes it by launch mode.
 * onCreate reads the intent extras into fields before findViews uses them to prefill the form,
 * show or hide the identity row and set the title. The identity (MemberType) comes from
 * autoFillSocialType when the group type maps to exactly one type, or from ChoiceMTypeAcitivity
 * through onActivityResult. Both paths store it through setMemberType. onCommitClick validates the
 * input, then either posts a session event and closes, or calls GroupBiz.createGroupMemberAsync
 * and leaves the screen open.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import java.util.List;

import ucux.app.R;
import ucux.app.biz.GroupBiz;
import ucux.app.contact.addmanager.ChoiceMTypeAcitivity;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;

public class GroupAddTeacherOrSocialMemberActivity extends BaseActivityWithSkin implements View.OnClickListener, TextWatcher {

    /**
     * Self reference used as the toast context in onCommitClick.
     */
    GroupAddTeacherOrSocialMemberActivity mActivity =GroupAddTeacherOrSocialMemberActivity.this;
    ClearableEditText cetTeacherName;
    ClearableEditText cetTeacherDuty;
    ClearableEditText cetTeacherPho;

    RelativeLayout socialTypeLayout;
    TextView tvShenfen;
    /**
     * Chosen identity; stays null until auto fill or the picker sets it, and onCommitClick refuses
     * to submit without it unless gTypeId is 111.
     */
    MemberType socialMtype;
    /**
     * Matched in onActivityResult to pick out the identity picker's reply.
     */
    private static final int REQUEST_CODE_SOCIAL_MTYPE = 5;
    long gid;
    long uid;
    int type;
    /**
     * Overwritten by initExtras; getStringExtra yields null when the extra is absent, which is why
     * findViews tests name with TextUtils.isEmpty before setSelection.
     */
    String name = "";
    String tel = "";
    TextView rightTextView;
    long gTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_add_teacher_group_memeber_by_admin);
            this.applyThemeColorStatusBar();
            // Must run before findViews, which reads name, tel, gTypeId and type.
            initExtras();
            findViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        this.applyThemeColorStatusBar();
    }


    private void initExtras() {
        gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
        uid = getIntent().getLongExtra("extra_data", 0);
        gTypeId = getIntent().getLongExtra("extra_type",0 );
        name = getIntent().getStringExtra("extra_string");
        tel = getIntent().getStringExtra("extra_string2");
        // Launch mode; when the extra is absent it defaults to agree-invite, which also locks the
        // phone field in findViews.
        type = getIntent().getIntExtra("EXTRA_EXTRA", GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE);
    }

    private void findViews() {
         findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(ucux.bl.R.id.navTitle);
        rightTextView=(TextView) findViewById(R.id.navMore);
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(this);

        socialTypeLayout = (RelativeLayout) findViewById(R.id.r_lot_social_type);
            tvShenfen = (TextView) findViewById(R.id.tv_sf);
        cetTeacherName = (ClearableEditText) findViewById(R.id.cet_teacher_name);
        cetTeacherDuty = (ClearableEditText) findViewById(R.id.cet_teacher_duty);
        cetTeacherPho = (ClearableEditText) findViewById(R.id.cet_teacher_pho);
        if (!TextUtils.isEmpty(name)) {
            cetTeacherName.setText(name);
            // Puts the cursor after the prefilled name.
            cetTeacherName.setSelection(name.length());
        }
        cetTeacherPho.setText(tel);

        // 111 表示默认群类型，无需选择身份
        if(gTypeId ==111L){
            socialTypeLayout.setVisibility(View.GONE);
        }else{
            socialTypeLayout.setVisibility(View.VISIBLE);
            socialTypeLayout.setOnClickListener(this);
            autoFillSocialType();
        }

        if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) {//添加人员
            titleTv.setText("添加人员");
        } else {
            // Every mode except admin add keeps the phone fixed to the prefilled value.
            cetTeacherPho.setEnabled(false);
            titleTv.setText("补全成员信息");
        }
    }

    private void autoFillSocialType() {
        // One result means the identity is fixed and is filled in; zero or several results leave
        // socialMtype null so the user must pick.
        List<MemberType> memberTypes  = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(gTypeId);
        // 如果根据gtyid 查询到了一个membertype 那么等于这个membertype是确定的。
        if (memberTypes!=null&&memberTypes.size()==1){
            setMemberType(memberTypes.get(0));
        }
    }

    /**
     * Single place where the identity is both stored and shown.
     */
    private void setMemberType(MemberType mt){
        socialMtype = mt;
        tvShenfen.setText(socialMtype.getName());
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatch by view id; an exception from any handler is shown as a message instead of
            // crashing.
            if (v.getId() == ucux.bl.R.id.navBack) { //返回
                finish();
            }

            else if (v.getId()==R.id.navMore){
                onCommitClick();
            }
            else if(v.getId()== R.id.r_lot_social_type){
                onShenfenLayoutClick();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onShenfenLayoutClick() {
        Intent it = new Intent(this,ChoiceMTypeAcitivity.class);
        // Passes the group type id so the picker can offer that type's identities.
        it.putExtra("extra_data", gTypeId);
        startActivityForResult(it,REQUEST_CODE_SOCIAL_MTYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current identity.
        if (resultCode!= RESULT_OK){
            return;
        }
        if (requestCode==REQUEST_CODE_SOCIAL_MTYPE){
            try{
                // The picker returns the MemberType as a Serializable under "extra_data".
                MemberType mt = (MemberType) data.getSerializableExtra("extra_data");
                setMemberType(mt);
                tvShenfen.setText(socialMtype.getName());
            }catch (Exception e){
            }
        }
    }

    private void onCommitClick() {
        // This local shadows the field: the field holds the prefilled name, this holds the edited
        // text.
        String name = cetTeacherName.getText().toString().trim();
        String duty = cetTeacherDuty.getText().toString().trim();
        String phone = cetTeacherPho.getText().toString().trim();
        // Checks run in order (name, phone present, phone format); the first failure shows a toast
        // and returns before any Member is built.
        if (TextUtils.isEmpty(name)) {
            AppUtil.showTostMsg(mActivity, "名称不能为空.");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            AppUtil.showTostMsg(mActivity, "手机号不能为空.");
            return;
        }

        if (!InputChecker.isValidTelNumber(phone)) {
            AppUtil.showTostMsg(mActivity, "手机号格式不正确.");
            return;
        }

        Member member = new Member();
        // 11 survives only when gTypeId is 111; otherwise it is replaced below by the chosen
        // identity's id narrowed to short.
        member.setMTypeID((short) 11);
        member.setTitle(duty);
        member.setName(name);
        member.setUID(uid);
        member.setTel(phone);

        // Identity is required only when the identity row was shown, mirroring findViews.
        if (gTypeId != 111L){
            if (socialMtype == null){
                AppUtil.showTostMsg(mActivity, "请选择身份类型.");
                return;
            }
            member.setMTypeID((short) socialMtype.getMTypeID());
        }

        // Agree-invite and vcard modes hand the member to an event and close; admin add creates it
        // asynchronously without finishing; any other type value does nothing.
        if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_AGREE_GROUP_INVITE) {
            EventCenter.Session.agreeGroupInviteEvent(member);
            finish();

        } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER) { //管理员添加用户
            GroupBiz.createGroupMemberAsync(this,member,gid);

        } else if (type == GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD) {
            EventCenter.Session.joinGroupByCardEvent(member);
            finish();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
