/*
 * Collects the details needed to join one group and submits the join request. The group comes from
 * the "extra_data" extra and the role from "extra_type", and findViews and initViews use the role
 * to set the title, the input hint and the selector row. Tapping the selector opens a picker
 * screen, and onActivityResult writes the picked value into selectText or memberType. Tapping "完成"
 * runs joinGroupAsync and then checkJoin, which refuses groups with join mode 0, builds the Member
 * through joinGroupBean and hands it to GroupJoinPresenter. Every validation failure is thrown as
 * UxException and shown as a message by onClick.
 */
package ucux.app.contact.addmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import java.util.List;

import ms.view.RoundImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.app.contact.addmanager.presenter.GroupJoinPresenter;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.db.DaoMaster;
import ucux.lib.UxException;

/**
 * 加入群组
 */
public class JoinSchoolGroupCommitActivity extends BaseActivityWithSkin implements View.OnClickListener {
    ClearableEditText editText;
    RelativeLayout choiceLayout;
    ImageView headImg;
    TextView nameText, descText;
    TextView labelText;
    TextView selectText;
    RelativeLayout topLayout;
    /**
     * joinType selects the form variant, one of the JoinGroupChooseActivity roles; a missing
     * "extra_type" defaults to PARENT_JOIN.
     */
    int joinType;

    /**
     * The group being joined, read from the intent. It may be null, in which case
     * setTopLayoutValue hides the header.
     */
    Groups groups;
    TextView rightText;
    /**
     * Null until the user picks a type or autoFillSocialType finds exactly one; joinGroupBean
     * refuses to submit SOCIAL_JOIN while it is null.
     */
    MemberType memberType = null;

    /**
     * Request codes passed to the picker screens; onActivityResult uses them to decide which field
     * the returned value fills.
     */
    private static final int REQUEST_CODE_SUBJECTS = 1;
    private static final int REQUEST_CODE_RELATION = 2;
    private static final int REQUEST_CODE_MTYPE = 3;

    /**
     * joinType must be read before findViews and initViews, because both choose texts by it. Any
     * exception during setup goes to screenLoadError instead of crashing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_join_school_commit);
            applyThemeColorStatusBar();
            groups = getIntent().getParcelableExtra("extra_data");
            joinType = getIntent().getIntExtra("extra_type", JoinGroupChooseActivity.PARENT_JOIN);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * get view
     */
    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView titleText = findViewById(ucux.bl.R.id.navTitle);
        // PARENT_JOIN and STUDENT_JOIN both get the same title; any other value leaves the layout's
        // default title.
        if (joinType == JoinGroupChooseActivity.PARENT_JOIN) {
            // 亲子通
            titleText.setText("加入班级");
        }
        if (joinType == JoinGroupChooseActivity.STUDENT_JOIN) {
            titleText.setText("加入班级");
        } else if (joinType == JoinGroupChooseActivity.TEACHER_JOIN) {
            titleText.setText("加入班级/教研组");
        } else if (joinType == JoinGroupChooseActivity.SOCIAL_JOIN) {
            titleText.setText("加入群组");
        }

        // The nav-more button is relabelled "完成" and acts as the submit action; onClick routes it
        // to onOkClick.
        TextView rightText = findViewById(R.id.navMore);
        rightText.setText("完成");
        rightText.setOnClickListener(this);

        editText = findViewById(R.id.input_edit);

        choiceLayout = findViewById(R.id.choice_layout);
        choiceLayout.setOnClickListener(this);

        labelText = findViewById(R.id.label_text);
        selectText = findViewById(R.id.select_text);

        topLayout = findViewById(com.coinsight.xyq.R.id.layout_top);
        headImg = (RoundImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        nameText = findViewById(com.coinsight.xyq.R.id.name_text);
        descText = findViewById(R.id.desc_text);
    }

    /**
     * The selector row stays visible for PARENT_JOIN, TEACHER_JOIN and SOCIAL_JOIN, and its label
     * says what must be picked. setTopLayoutValue runs whatever the role.
     */
    private void initViews() {
        if (joinType == JoinGroupChooseActivity.PARENT_JOIN) {
            // 亲子通
            editText.setHint("请输入孩子名字");
            labelText.setText("请选择与孩子关系");
        } else if (joinType == JoinGroupChooseActivity.STUDENT_JOIN) {
            editText.setHint("请输入您的名字");
            // STUDENT_JOIN needs no extra choice, so the selector row is hidden and selectText stays
            // empty.
            choiceLayout.setVisibility(View.GONE);
        } else if (joinType == JoinGroupChooseActivity.TEACHER_JOIN) {
            labelText.setText("请选择教学科目");
            editText.setHint("请输入您的名字");
        } else if (joinType == JoinGroupChooseActivity.SOCIAL_JOIN) {
            editText.setHint("请输入您的群组昵称");
            labelText.setText("身份类型");
            autoFillSocialType();
        }
        setTopLayoutValue();
    }

    private void autoFillSocialType() {
        // Called only for SOCIAL_JOIN, which assumes groups is non-null here.
        long gtypeId = groups.getGTypeID();
        // The type is filled in only when the group type has exactly one member type. For example,
        // a list of three leaves memberType null, so the user must pick one through the selector.
        List<MemberType> list = DaoMaster.INSTANCE.getRelationExtDao().queryMemberTypeByGTypeId(gtypeId);
        if (list != null && list.size() == 1) {
            setMemberType(list.get(0));
        }
    }

    /**
     * 填充群组信息
     */
    private void setTopLayoutValue() {
        // INVISIBLE hides the header but keeps the space it takes up.
        if (groups == null) {
            topLayout.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.load(groups.getPic(), headImg, groups.getDefResId());
            nameText.setText(groups.getMainName());
            // An empty remark name removes the description line entirely (GONE).
            if (TextUtils.isEmpty(groups.getRemarkName())) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(groups.getRemarkName());
            }
        }
    }

    /**
     * Validation errors thrown from onOkClick and onChoiceClick end up here and are shown to the
     * user as messages.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onOkClick();
            } else if (v.getId() == R.id.choice_layout) {
                onChoiceClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onOkClick() throws UxException {
        joinGroupAsync();
    }

    /**
     * 获取调用发布加入群组接口
     */
    private Member joinGroupBean() throws UxException {
        String name = editText.getText().toString().trim();
        // Holds whatever the selector row shows: the relation, the subjects or the member type
        // name. It stays empty for STUDENT_JOIN.
        String mTitle = selectText.getText().toString().trim();
        // 0 stays the type id for any joinType outside the four roles.
        short mTypeId = 0;
        String tips = "请输入您的名字";

        if (joinType == JoinGroupChooseActivity.PARENT_JOIN) {
            //亲子通
            mTypeId = 12;
            tips = "请输入孩子名字";

            if (TextUtils.isEmpty(mTitle)) {
                throw new UxException("请选择您与孩子的关系。");
            }
        }else if (joinType == JoinGroupChooseActivity.STUDENT_JOIN) {
            mTypeId = 13;
        } else if (joinType == JoinGroupChooseActivity.TEACHER_JOIN) {
            // 教研组
            mTypeId = 11;

            if (TextUtils.isEmpty(mTitle)) {
                throw new UxException("请选择教学科目。");
            }
        } else if (joinType == JoinGroupChooseActivity.SOCIAL_JOIN) {
            tips = "请输入您的群组昵称";
            if (memberType == null) {
                throw new UxException("请选择身份类型");
            } else {
                // The member type id is narrowed to short to fit the Member type-id parameter.
                mTypeId = (short) memberType.getMTypeID();
            }
        }

        if (TextUtils.isEmpty(name)) {
            throw new UxException(tips);
        }

        // The type id, the name and the selector text together become the posted member.
        Member member = MemberBiz.getJoinPostMember(mTypeId, name, mTitle);
        return member;
    }

    private void joinGroupAsync() throws UxException {
        // The presenter derives the join mode from the group; checkJoin branches on it.
        int jmode = GroupJoinPresenter.transformJModeForJoin(groups);
        checkJoin(jmode);
    }

    /**
     * 检查是否可加入
     */
    private void checkJoin(int jmode) throws UxException {
        // Mode 0 means joining is disabled. The message depends on whether the group type id is
        // 112.
        if (jmode == 0) {
            if (groups.getGTypeID() == 112) { //如果是班级群
                throw new UxException("该班级已设置禁止加入");
            }
            throw new UxException("该教师组/部门已设置禁止加入");
        }
        // The form is validated only after the mode check, so a closed group is reported even when
        // the form is incomplete.
        Member member = joinGroupBean();
        // On success the screen finishes with one of two messages. isJoin true means the user
        // joined at once; false means an application is waiting for review. Errors are left to the
        // presenter.
        GroupJoinPresenter.JoinCallBack callBack = new GroupJoinPresenter.JoinCallBack() {
            @Override
            public void onJoinGroupSuccess(@NotNull SweetAlertDialog dialog, boolean isJoin) {
                if (isJoin) {
                    AppUtil.toSuccessAndFinish(mActivity, dialog, "加入成功。");
                } else {
                    AppUtil.toSuccessAndFinish(mActivity, dialog, "已发送申请加入信息，等待班主任审核中，请耐心等待!");
                }
            }

            @Override
            public void onJoinGroupError(@Nullable Throwable e) {

            }
        };
        // Mode 2 joins with the group's invitation code; every other non-zero mode uses the plain
        // join call.
        if (jmode == 2) {
            new GroupJoinPresenter(mActivity).joinGroupByCode(groups.getInCode(), groups, member, callBack);
        } else {
            new GroupJoinPresenter(mActivity).joinGroup(groups, member, callBack);
        }
    }

    /**
     * 选择按钮
     */
    private void onChoiceClick() {
        // STUDENT_JOIN has no branch here because its selector row is hidden. The subjects editor
        // is pre-filled with the current selectText, so earlier input can be edited.
        if (joinType == JoinGroupChooseActivity.PARENT_JOIN) {
            // 选择关系
            PBIntentUtl.runChoiceRelationshipActy(this, REQUEST_CODE_RELATION);
        } else if (joinType == JoinGroupChooseActivity.TEACHER_JOIN) {
            // 选择任教科目
            IntentUtil.runGetStringActy(this, REQUEST_CODE_SUBJECTS, "任教科目",
                    "任教科目", "多个任教科目以\",\"号分隔",
                    selectText.getText().toString(), false, "确定");
        } else if(joinType == JoinGroupChooseActivity.SOCIAL_JOIN) {
            Intent it = new Intent(this, ChoiceMTypeAcitivity.class);
            // Passes the group type id so the picker can list that type's member types.
            it.putExtra("extra_data", groups.getGTypeID());
            startActivityForResult(it, REQUEST_CODE_MTYPE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker keeps the earlier selection. Both
        // string pickers return their value under "extra_string", while the member type picker
        // returns a serializable MemberType under "extra_data".
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SUBJECTS) {
                    String subject = data.getStringExtra("extra_string");
                    selectText.setText(subject);
                } else if (requestCode == REQUEST_CODE_RELATION) {
                    String relationStr = data.getStringExtra("extra_string");
                    selectText.setText(relationStr);
                } else if(requestCode == REQUEST_CODE_MTYPE) {
                    setMemberType((MemberType)data.getSerializableExtra("extra_data"));
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * Keeps memberType and the shown name in step; joinGroupBean reads the id from the field and
     * the title from selectText.
     */
    private void setMemberType(MemberType mType) {
        memberType = mType;
        selectText.setText(memberType.getName());
    }
}
