/*
 * Builds and submits the form for creating a circle (a Room): name, description, avatar, public or
 * private mode, and the join settings for each mode. Text watchers keep live character counters,
 * the two switches keep exactly one mode on, and two picker screens return the join policy and the
 * circle tags through onActivityResult. On commit, input is validated, preparePost fills the
 * shared postRoom, an optional avatar upload sets its picture URL, and createAsync sends it. One
 * loading dialog is passed through each step and ends as the error or success prompt.
 */
package ucux.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovio.android.listener.LiteTextWatcher;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

import ucux.app.R;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.InputChecker;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.frame.network.ApiResult;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AttachmentApi;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.enums.RoomFollowPolicyType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.manager.EventCenter;
import ucux.frame.manager.SkinRes;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;

/**
 * 创建圈子
 */
public class CircleCreateActivity extends BaseActivityWithSkin implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Character limit shared by the description and remark inputs; the name input uses its own
     * limit of 20.
     */
    private static final int MAX_DESC_CNT = 60; //圈子简介字数最大限制

    EditText nameInput, descInput;
    ImageView headImg;
    SwitchButton publicCheck, privateCheck; //公开；非公开
    /**
     * Starts empty and is replaced by the join-type picker's result, so choosing the invite-code
     * policy shows its code inside the parentheses of the label.
     */
    String invCode = "";//邀请码
    TextView circleType; //选择圈子类型
    LinearLayout typeLayout, remarkLayout; //圈类型和备注信息
    TextView commitText, allowTypeText; //提交按钮， 允许类型文字
    RelativeLayout allowTypeLayout; //允许类型选择
    EditText remarkInput, contactNameInput, contactTelInput; //备注input
    /**
     * Join policy used only in private mode; public circles always submit AutoAllowed instead.
     */
    private RoomFollowPolicyType followType; //加入圈子方式
    /***************data***************/
    Bitmap bitmap;//圈子头像
    /**
     * Created on each avatar tap; onActivityResult forwards the album, capture and crop results to
     * it, so it must exist before those results arrive.
     */
    AvatarModifyManager avatarModifyManager;
    /**
     * Created lazily and reused across submit attempts, so every field preparePost sets is
     * overwritten on each attempt.
     */
    Room postRoom; //圈子提交数据
    /**
     * Selected circle tags, filled by the tag picker and required before a public circle can be
     * submitted.
     */
    ArrayList<Tag> circleTags; //圈子类型
    TextView tvNameCntTip, tvDescCntTip, tvRemarkCntTip;//字数提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any exception during layout or view setup goes to the screen-load error handler
            // instead of crashing the activity.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_create);
            applyThemeColorStatusBar();
            findViews();
            initViews();
            circleTags = new ArrayList<>();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Looks up the views and wires their listeners; the watcher fields are already set by field
     * initializers before onCreate runs, so attaching them here is valid.
     */
    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("创建圈子");

        //圈名称
        nameInput = (EditText) findViewById(R.id.input_name);
        tvNameCntTip = (TextView) findViewById(R.id.tv_name_cnt_tip);
        nameInput.addTextChangedListener(nameWatcher);
        // Calls the watcher once by hand so the counter appears before the user types anything.
        nameWatcher.onTextChanged("", 0, 0, 0);
        //圈子简介
        descInput = (EditText) findViewById(R.id.input_desc);
        tvDescCntTip = (TextView) findViewById(R.id.tv_desc_cnt_tip);
        descInput.addTextChangedListener(descWatcher);
        descWatcher.onTextChanged("", 0, 0, 0);
        //备注信息
        remarkInput = (EditText) findViewById(R.id.input_remark);
        tvRemarkCntTip = (TextView) findViewById(R.id.tv_remark_cnt_tip);
        remarkInput.addTextChangedListener(remarkWatcher);
        remarkWatcher.onTextChanged("", 0, 0, 0);

        headImg = (ImageView) findViewById(com.coinsight.xyq.R.id.head_img);
        headImg.setOnClickListener(this);

        // Both switches share this activity's onCheckedChanged, which keeps them mutually
        // exclusive.
        publicCheck = (SwitchButton) findViewById(R.id.pb_check);
        publicCheck.setOnCheckedChangeListener(this);
        privateCheck = (SwitchButton) findViewById(R.id.private_check);
        privateCheck.setOnCheckedChangeListener(this);

        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);

        circleType = (TextView) findViewById(R.id.circle_type);
        circleType.setOnClickListener(this);

        commitText = (TextView) findViewById(R.id.commit_text);
        commitText.setOnClickListener(this);

        allowTypeText = (TextView) findViewById(R.id.allow_type_text);
        allowTypeLayout = (RelativeLayout) findViewById(R.id.allow_type_layout);
        allowTypeLayout.setOnClickListener(this);

        contactNameInput = (EditText) findViewById(R.id.input_contact_name);
        contactTelInput = (EditText) findViewById(R.id.input_contact_tel);
    }

    private void initViews() {
        // Defaults to admin approval and private mode; checking the private switch fires
        // onCheckedChanged, which shows the join-type row and hides the tag and remark sections.
        followType = RoomFollowPolicyType.ByAdmPermit;
        privateCheck.setChecked(true);
        setAllowTypeText();
    }

    /**
     * Maps the current policy to its label; any policy other than the three listed leaves the
     * previous text unchanged.
     */
    private void setAllowTypeText() {
        if (followType == RoomFollowPolicyType.NeverAllowed)
            allowTypeText.setText("管理员手动添加");
        else if (followType == RoomFollowPolicyType.ByInvCode)
            allowTypeText.setText(String.format("邀请码加入(%s)", invCode));
        else if (followType == RoomFollowPolicyType.ByAdmPermit)
            allowTypeText.setText("管理员审核");
    }

    @Override
    public void onClick(View v) {
        // The request codes passed to the pickers here, 606 and 4112, must match the ones checked
        // in onActivityResult. Any exception, including validation errors thrown by preparePost,
        // is shown as a message.
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.commit_text) {//提交
                onCommitClick();
            } else if (v.getId() == R.id.allow_type_layout) {
                //选择允许加入圈子类型
                IntentUtil.runChoiceCircleJoineTypeActivity(CircleCreateActivity.this,
                        followType.getValue(), invCode, 606);
            } else if (v.getId() == R.id.circle_type) {
                //选择圈子类型
                IntentUtil.runChoiceCircleTypeActivity(this, circleTags, 4112);
            } else if (v.getId() == com.coinsight.xyq.R.id.head_img) {
                onAvatarClick();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * Despite the name, returns true only when the focused view is an EditText and the touch lies
     * outside its window bounds. Example: a field at left 100 and width 200 spans 100 to 300, so a
     * touch at x 350 returns true.
     */
    public boolean isClickEt(View v, MotionEvent event) {
        boolean hasFocus = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            boolean isCilck = (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);// 当前触摸点是否在输入框内
            if (!isCilck) hasFocus = true;
        }
        return hasFocus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every press, hides the soft keyboard if the touch falls outside the focused text
        // field, then dispatches normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other touch actions go straight to the window and then to onTouchEvent, skipping the
        // base activity's dispatch.
        if (getWindow().superDispatchTouchEvent(event))
            return true;
        return onTouchEvent(event);
    }

    private void onAvatarClick() {
        // The callback stores the chosen bitmap for upload at commit time and shows it as a
        // preview.
        avatarModifyManager = new AvatarModifyManager(
                CircleCreateActivity.this,
                getSupportFragmentManager(),
                new AvatarModifyManager.OnAvatarBitmapListener() {
                    @Override
                    public void onAvatarBack(Bitmap bmp) {
                        try {
                            bitmap = bmp;
                            CircleCreateActivity.this.headImg.setImageBitmap(bmp);
                        } catch (Exception ex) {
                        }
                    }
                }
        );
        avatarModifyManager.showDialog();
    }

    /**
     * 提交数据
     */
    private void onCommitClick() throws UxException, UnsupportedEncodingException {
        //输入框
        String name = nameInput.getText().toString().trim(),
                desc = descInput.getText().toString().trim(),
                contactName = contactNameInput.getText().toString().trim(),
                contactTel = contactTelInput.getText().toString().trim();

        // Checks stop at the first failure and show a tip on that field. The contact name, phone
        // presence and phone format checks apply only in public mode.
        if (TextUtils.isEmpty(name))
            AppUtil.showErrorTip(nameInput, "请输入圈子名字");
        else if (TextUtils.isEmpty(desc))
            AppUtil.showErrorTip(descInput, "请简单介绍下圈子吧");
        else if (publicCheck.isChecked() && TextUtils.isEmpty(contactName))
            AppUtil.showErrorTip(contactNameInput, contactNameInput.getHint().toString().trim());
        else if (publicCheck.isChecked() && TextUtils.isEmpty(contactTel))
            AppUtil.showErrorTip(contactTelInput, contactTelInput.getHint().toString().trim());
        else if (publicCheck.isChecked() && !InputChecker.isValidTelNumber(contactTel))
            AppUtil.showErrorTip(contactTelInput, "手机号码格式不正确");
        else {
            // May throw if public mode has no tags; the exception reaches onClick's catch before
            // any dialog is shown.
            this.preparePost(name, desc, contactName, contactTel);//填充表单
            final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交请求，请稍后...");
            // With an avatar, the upload runs first and creation starts only from its success
            // callback. Without one, the room is sent with the empty picture set by preparePost.
            if (bitmap != null) {
                dialog.setContentText("正在上传头像，请耐心等候...");
                AttachmentManager.instance()
                        .uploadAttacementAsync("temp.jpg",
                                bitmap,
                                new AttachmentManager.ResultCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        AppUtil.toError(dialog, "上传头像失败" + ExceptionUtil.getMessage(e));
                                    }

                                    @Override
                                    public void onResponse(ApiResult<AttachmentApi> response) {
                                        // Replaces the empty picture with the uploaded URL just
                                        // before creating the room.
                                        postRoom.setPic(response.getData().getUrl());
                                        createAsync(dialog);
                                    }
                                });
            } else
                createAsync(dialog);
        }
    }

    private void createAsync(final SweetAlertDialog dialog) {
        // Sends postRoom and reports progress, failure or success through the given dialog.
        FBlogApi.applyRoom(postRoom)
                .compose(new ApiScheduler<Room>())
                .subscribe(new DefaultSubscriber<Room>() {
                    @Override
                    public void onError(Throwable ex) {
                        AppUtil.toError(dialog, "圈子创建失败,原因：" + ExceptionUtil.getMessage(ex));
                    }

                    @Override
                    public void onNext(Room entity) {
                        // Saves the returned room locally and broadcasts a list refresh before
                        // showing the success prompt.
                        FBlogBiz.saveRoom(entity);
                        EventCenter.CircleEvent.postRefreshListEvent();
                        String tips;
                        // Privacy 2 is the value preparePost sets for public circles, so only
                        // those get the waiting-for-review message.
                        if (postRoom.getPrivacy() == 2)
                            tips = "圈子创建请求成功，请耐心等待我们的工作人员审核。";
                        else
                            tips = "你的圈子已经创建成功啦！";
                        AppUtil.toSuccess(dialog, tips, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        dialog.setContentText("正在提交数据...");
                    }
                });
    }

    /**
     * 提交填充数据
     */
    private void preparePost(String name, String desc, String contact, String tel) throws UxException {
        // Tags are validated before postRoom is touched, so a failed check leaves the previous
        // submission data unchanged.
        if (publicCheck.isChecked()) {//公共
            if (circleTags == null || circleTags.size() == 0)
                throw new UxException("请选择创建的圈子类别");
        }
        if (postRoom == null)
            postRoom = new Room();
        postRoom.setName(name);
        // Cleared on every attempt; the avatar path sets the real URL after upload.
        postRoom.setPic("");
        postRoom.setDesc(desc);

        if (publicCheck.isChecked()) {//公共
            // Tags go to the server as one JSON string serialized from the selected list.
            String tagIds = FastJsonKt.toJson(circleTags);
            postRoom.setTags(tagIds);
            postRoom.setPrivacy(2);
            // Public circles ignore the chosen join type and clear the invite code.
            postRoom.setFollowPolicy(RoomFollowPolicyType.AutoAllowed.getValue());//默认自动允许
            postRoom.setRemark(remarkInput.getText().toString());
            postRoom.setInvCode("");
            postRoom.setContact(contact);
            postRoom.setTel(tel);
        } else {//非公共
            postRoom.setPrivacy(1);
            postRoom.setFollowPolicy(followType.getValue());
            // Private circles drop the remark and keep the invite code only when the policy is
            // ByInvCode.
            postRoom.setRemark("");//非公共remark无效
            if (followType == RoomFollowPolicyType.ByInvCode)
                postRoom.setInvCode(invCode);
            else
                postRoom.setInvCode("");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Checking one switch unchecks the other and shows that mode's sections; unchecking a
            // switch re-checks the other, so one of the two stays on.
            if (isChecked) {
                if (buttonView.getId() == R.id.pb_check) {
                    privateCheck.setChecked(false);
                    allowTypeLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.VISIBLE);
                    remarkLayout.setVisibility(View.VISIBLE);
                } else {
                    publicCheck.setChecked(false);
                    allowTypeLayout.setVisibility(View.VISIBLE);
                    typeLayout.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                }
            } else {
                if (buttonView.getId() == R.id.pb_check) {
                    privateCheck.setChecked(true);
                } else {
                    publicCheck.setChecked(true);
                }
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * 字数最大限制提示的颜色
     */
    ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(SkinRes.getThemeTextColor());

    /**
     * The span color is read once when the activity object is built. Each watcher passes its
     * field, limit, current text, itself and this span to showInputLimit.
     */
    private TextWatcher nameWatcher = new LiteTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(nameInput,
                    tvNameCntTip,
                    20,
                    nameInput.getText().toString(),
                    nameWatcher,
                    remForegroundColorSpan,
                    true);
        }
    };

    /**
     * The description and remark watchers both use MAX_DESC_CNT and the same final flag, unlike
     * the name watcher.
     */
    private TextWatcher descWatcher = new LiteTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(descInput,
                    tvDescCntTip,
                    MAX_DESC_CNT,
                    descInput.getText().toString(),
                    descWatcher,
                    remForegroundColorSpan,
                    false);
        }
    };

    private TextWatcher remarkWatcher = new LiteTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(remarkInput,
                    tvRemarkCntTip,
                    MAX_DESC_CNT,
                    remarkInput.getText().toString(),
                    remarkWatcher,
                    remForegroundColorSpan,
                    false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code are ignored, so cancelling a picker keeps the previous
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 606) {
                    // Falls back to admin approval if the picker returned no policy value.
                    followType = RoomFollowPolicyType.valueOf(data.getIntExtra("extra_data", RoomFollowPolicyType.ByAdmPermit.getValue()));
                    // May be null when the extra is absent; the label then shows that value inside
                    // the parentheses.
                    invCode = data.getStringExtra("extra_string");
                    setAllowTypeText();
                } else if (requestCode == 4112) {
                    //圈子类型
                    circleTags = data.getParcelableArrayListExtra("extra_data");
                    // Refreshes the tag label from the returned list, which can be empty or null.
                    onCircleTagsBack();
                } else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS
                        || requestCode == AvatarModifyManager.REQUEST_CAPTURE
                        || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    // Only these three codes are forwarded, and avatarModifyManager must already
                    // have been created by an avatar tap.
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }

    /**
     * 选择圈子后的回调数据
     */
    private void onCircleTagsBack() {
        // An empty or null list restores the prompt text, so clearing the selection is visible.
        if (circleTags == null || circleTags.size() == 0) {
            circleType.setText("请选择圈子类别");
        } else {
            // Each tag's menu name is followed by a semicolon; tags named A and B give "A;B;".
            StringBuilder content = new StringBuilder();
            for (Tag item : circleTags) {
                content.append(item.getMenuName()).append(";");
            }
            circleType.setText(content.toString());
        }
    }
}
