package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.widget.ClearableEditText;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.biz.GroupBiz;
import ucux.app.biz.PBBiz;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.enums.CreateGroupScene;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.base.ApiResponseErrorListener;
import ucux.impl.IContactBook;
import ucux.lib.UxException;

public abstract class CreateSchooleGroupBaseActivity extends BaseActivityWithSkin
        implements View.OnClickListener,
        GradeAndClassDialog.OnSelectListener {
    private static final int REQUEST_CODE_JYJD = 1;
    private static final int REQUEST_CODE_GNAME = 2;
    /**
     * Values of curType; when the "extra_type" extra is absent, curType defaults to
     * TYPE_CREATE_WITH_SHCOOL.
     */
    public static final int TYPE_CREATE_WITH_SHCOOL = 1;
    public static final int TYPE_CREATE_DIRECT = 2;
    /**
     * Request codes 1, 2, 3001 and REQUEST_CODE_REGION must stay distinct because onActivityResult dispatches on
     * them alone.
     */
    private static final int REQUEST_CODE_SELECT_ADMIN=3001;

    /**
     * Parsed from the "extra_integer" extra and passed unchanged to addGroupAsync.
     */
    protected CreateGroupScene createScene;
    /**
     * Assigned only by initViewsByGroup; in direct mode it stays null here, so the admin row is
     * not shown.
     */
    protected Groups parentGroup;

    RelativeLayout topLayout, remarkLayout;
    protected TextView remarkLabel;
    protected ClearableEditText cetRemark;
    protected ClearableEditText cetTGroupName;

    protected TextView titleText;

    protected int curType;

    RelativeLayout jyjdLayout, phaseLayout, groupNameLayout,regionLayout;
    RelativeLayout tGroupNameLayout;//老师组名称
    RelativeLayout adminLayout;
    TextView  adminText;
    protected TextView jyjdText;
    protected TextView classText;

    protected TextView regionText;
    protected EditText gNameET;

    /**
     * Built on the first admin-row click and reused on later clicks, so its settings are applied
     * once per activity.
     */
    ContactScene scene;

    /**
     * True while the class-name field follows the phase, grade and class choices; a name entered
     * through the text screen sets it false until the field is found blank.
     */
    boolean flagAutoGName = true;
    /**
     * Comma-separated MIDs of the chosen admins, rebuilt on every admin result and empty when none
     * were chosen.
     */
    String  adminStr="";
    /**
     * 0 means no region was chosen; createAsync rejects 0 only in direct mode.
     */
    long regionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_class);
            applyThemeColorStatusBar();

            initExtras();

            findViews();

            // initViews must run before the parentGroup check below, because initViewsByGroup is
            // what assigns parentGroup.
            initViews();

            if (parentGroup != null) {
                adminLayout = (RelativeLayout) findViewById(R.id.admin_layout);
                adminText = (TextView) findViewById(R.id.admin_text);
                adminLayout.setVisibility(View.VISIBLE);
                adminLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (scene == null) {
                                scene = new ContactScene();
                                scene.setMultiSelection(true);
                                scene.setClearSelected(false);
                                scene.setCloneSelected(true);
                                scene.setActionType(ContactSceneActionType.Return);
                                scene.setSceneType(ContactSceneDataType.AddInnerOrganButGroup);
                                // The scene carries the parent group's GID, and the selector is
                                // started with REQUEST_CODE_SELECT_ADMIN so that onActivityResult
                                // can rebuild adminStr from SelectManager.
                                scene.setPGID(parentGroup.getGID());
                            }
                            PBIntentUtl.runSelectContact(CreateSchooleGroupBaseActivity.this, scene, REQUEST_CODE_SELECT_ADMIN);

                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(CreateSchooleGroupBaseActivity.this, ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initExtras() {

        // When the extra is absent, the value of CreateGroupScene.Other is used.
        int sceneValue = getIntent().getIntExtra("extra_integer", CreateGroupScene.Other.getValue());
        createScene = CreateGroupScene.valueOf(sceneValue);

        curType = getIntent().getIntExtra("extra_type", TYPE_CREATE_WITH_SHCOOL);
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.navMore);
        titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);

        rightText.setText("完成");
        rightText.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        remarkLayout = (RelativeLayout) findViewById(R.id.lot_remark);
        jyjdLayout = (RelativeLayout) findViewById(R.id.jyjd_layout);
        phaseLayout = (RelativeLayout) findViewById(R.id.phase_layout);
        groupNameLayout = (RelativeLayout) findViewById(R.id.group_name_layout);
        tGroupNameLayout = (RelativeLayout) findViewById(R.id.lot_t_group_name_layout);

        remarkLabel = (TextView) findViewById(R.id.tv_remark_label);
        cetRemark = (ClearableEditText) findViewById(R.id.cet_remark);
        cetTGroupName = (ClearableEditText) findViewById(R.id.cet_t_group_name);

        regionLayout=(RelativeLayout)findViewById(R.id.r_lot_region);
        regionLayout.setOnClickListener(this);
        regionText=(TextView) findViewById(R.id.region_text);
    }

    protected void initViews() {
        // Only TYPE_CREATE_DIRECT means direct creation; any other value, including the default
        // TYPE_CREATE_WITH_SHCOOL, reads a parent group from the intent.
        if (curType == TYPE_CREATE_DIRECT)
            initViewsByDirect();
        else{
            // The region row is hidden in group mode, so no region can be picked and regionId
            // stays 0 for createAsync.
            regionLayout.setVisibility(View.GONE);
            initViewsByGroup();
        }
        // These lookups run after the mode setup, so a subclass overriding initViews must call
        // super first before using jyjdText, classText or gNameET.
        jyjdText = (TextView) findViewById(R.id.jyjd_text);
        classText = (TextView) findViewById(R.id.class_text);
        gNameET = (EditText) findViewById(R.id.et_group_name);
    }

    protected void initViewsByDirect() {
        remarkLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        // Prefills the school name from "EXTRA_EXTRA"; a missing extra leaves the field empty so
        // the hint shows.
        String extraString = getIntent().getStringExtra("EXTRA_EXTRA");
        remarkLabel.setText("学校名称");
        cetRemark.setText(extraString);
        cetRemark.setHint("请输入学校名称");
    }

    protected void initViewsByGroup() {
        remarkLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);

        // The intent must carry the parent group under "extra_data"; if it is absent,
        // setGroupValue throws and onCreate's catch reports a load error.
        parentGroup = getIntent().getParcelableExtra("extra_data");
        setGroupValue(parentGroup);
    }

    private void setGroupValue(Groups groups) {
        ImageView headImg = (ImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        TextView nameText = (TextView) findViewById(com.coinsight.xyq.R.id.name_text);
        TextView descText = (TextView) findViewById(R.id.desc_text);

        ImageLoader.load(groups.getHead(), headImg, groups.getDefResId());
        nameText.setText(groups.getMainName());
        // The region-name line is hidden when the parent group has no region name.
        if (TextUtils.isEmpty(groups.getRName()))
            descText.setVisibility(View.GONE);
        else
            descText.setText(groups.getRName());
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                finish();
            } else if (vid == R.id.navMore) {
                onCreateClick();
            } else if (vid == R.id.jyjd_layout) {
                onJYJDClick();
            } else if (vid == R.id.phase_layout) {
                onClassClick();
            } else if (vid == R.id.group_name_layout) {
                onGroupNameClick();
            } else if(vid == R.id.r_lot_region) {
                IntentUtil.runSelectRegionActy(this, SelectRegionActivity.REQUEST_CODE_REGION);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onGroupNameClick() {
        // The current title becomes the child screen's title and the current class name its
        // initial text; the result arrives with REQUEST_CODE_GNAME.
        IntentUtil.runGetStringActy(this,
                REQUEST_CODE_GNAME,
                titleText.getText().toString(),
                "班级名称",
                "请输入班级名称",
                gNameET.getText().toString(),
                true, "确定");
    }

    private void onClassClick() {
        // The activity serves as both context and listener, so choices arrive in onGradeSelected
        // and onClassSelected; earlier choices preset the dialog.
        GradeAndClassDialog dia = new GradeAndClassDialog(this, this);
        dia.setInitialGrade(gradeModel);
        dia.setInitialClass(classModel);
        dia.show();
    }

    ValueListApiModel gradeModel;
    ValueListApiModel classModel;
    ValueListApiModel phaseModel;

    private void onJYJDClick() {
        Intent it = new Intent(CreateSchooleGroupBaseActivity.this, PhaseActivity.class);
        if (parentGroup != null) {
            // Passes the parent's phase so the phase screen can start from it; direct mode sends
            // no extra.
            it.putExtra("extra_data", parentGroup.getPhase());
        }
        startActivityForResult(it, REQUEST_CODE_JYJD);
        AppUtil.startActivityAnim(this);
    }

    @Override
    public void onGradeSelected(ValueListApiModel model) {
        gradeModel = model;
        // The label joins the phase, grade and class names with no separator, using blanks for
        // unset parts; for example, phase unset, grade "G" and class "C" give "GC".
        String value = String.format("%s%s%s",
                phaseModel == null ? "" : phaseModel.getName(),
                gradeModel.getName(),
                classModel == null ? "" : classModel.getName());
        classText.setText(value);
        // Auto mode overwrites the name every time; after a manual entry, the name is replaced
        // only if the field is blank, which also switches auto mode back on.
        if (flagAutoGName) {
            gNameET.setText(value);
        } else if (gNameET.getText().toString().trim().length() == 0) {
            gNameET.setText(value);
            flagAutoGName = true;
        }
    }

    @Override
    public void onClassSelected(ValueListApiModel model) {
        classModel = model;
        String value = String.format("%s%s%s",
                phaseModel == null ? "" : phaseModel.getName(),
                gradeModel == null ? "" : gradeModel.getName(),
                classModel.getName());
        classText.setText(value);
        if (flagAutoGName) {
            gNameET.setText(value);
        } else if (gNameET.getText().toString().trim().length() == 0) {
            gNameET.setText(value);
            flagAutoGName = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_JYJD) {
                    // Unlike a grade or class choice, a phase result updates jyjdText and the
                    // class name but not classText.
                    phaseModel = data.getParcelableExtra("extra_data");
                    jyjdText.setText(phaseModel.getName());
                    String value = String.format("%s%s%s",
                            phaseModel == null ? "" : phaseModel.getName(),
                            gradeModel == null ? "" : gradeModel.getName(),
                            classModel == null ? "" : classModel.getName());
                    if (flagAutoGName) {
                        gNameET.setText(value);
                    } else if (gNameET.getText().toString().trim().length() == 0) {
                        gNameET.setText(value);
                        flagAutoGName = true;
                    }

                } else if (requestCode == REQUEST_CODE_GNAME) {
                    // A name entered on the text screen stops later phase, grade and class choices
                    // from overwriting it.
                    flagAutoGName = false;
                    gNameET.setText(data.getStringExtra("extra_string"));
                }

                else if(requestCode == REQUEST_CODE_SELECT_ADMIN)
                {
                    // selected admins, joined with commas
                    List<IContactBook> books = SelectManager.getInstance().getBooks();
                    adminStr="";
                    adminName="";
                    if (books != null && books.size()>0) {
                        for (IContactBook iContactBook : books) {
                            Member member = (Member) iContactBook;
                            adminName+=member.getName()+",";
                            adminStr += member.getMID() + ",";
                        }
                        // Drops the trailing comma: members with MIDs 5 and 9 build "5,9," and end
                        // as "5,9". This runs only for a non-empty list, so the substring never
                        // gets a negative end.
                        adminName=adminName.substring(0,adminName.length()-1);
                        adminStr = adminStr.substring(0, adminStr.length() - 1);
                    }
                    // With no selection both strings stay "", which clears the admin row.
                    adminText.setText(adminName);
                }

                else  if(requestCode==SelectRegionActivity.REQUEST_CODE_REGION) {

                    String fullName=data.getStringExtra("extra_string2");
                    // The region id arrives under "extra_data" (0 if absent) and the full name
                    // under "extra_string2".
                    regionId=data.getLongExtra("extra_data",0);
                    regionText.setText(fullName);
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }

    String adminName;

    /**
     * Implementations validate input, build the Groups object and call createAsync; a thrown
     * UxException reaches onClick and is shown as a message.
     */
    protected abstract void onCreateClick() throws UxException;

    // 创建 biz操作
    protected void createAsync(Groups groups,String admMids) throws UxException {
        // Only direct mode copies the school name into Desc and demands a region; the check runs
        // before the loading dialog, so a rejection sends no request.
        if (curType == TYPE_CREATE_DIRECT) {
            groups.setDesc(cetRemark.getText().toString());
            if(regionId==0)
                throw new UxException("请选择所在区域");
        }
        groups.setRID(regionId);
        // RName is taken from the label text, so it matches whatever the last region result
        // displayed.
        groups.setRName(regionText.getText().toString());
        final SweetAlertDialog sad = AppUtil.showLoading(this, "正在提交信息，请稍后...");
        GroupBiz.addGroupAsync(createScene, groups,admMids,new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                // On success the dialog shows the success text and the activity finishes; failures
                // go to toError with the same dialog.
                AppUtil.toSuccessAndFinish(CreateSchooleGroupBaseActivity.this, sad, "创建成功！");
            }
        }, new ApiResponseErrorListener() {
            @Override
            public void onApiResponseError(Throwable ex) {
                AppUtil.toError(sad, ex);
            }
        });
    }
}
