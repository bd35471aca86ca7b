/*
 * Lets the user pick one target group and a set of people, then sends them a group invitation with
 * a custom message. The group comes from the contact picker (request 2). The people come from
 * JoinGroupByInviteTypeActivity (request 1), whose "extra_type" result sets memberType to 1, 2 or
 * 3. That value decides which of members, userBooks or searchBook holds the choice.
 * onActivityResult reads contact picks from the SelectManager singleton and clears it afterwards.
 * onCommitClick checks the choices, collects phone numbers and asks for the message, and
 * inviteAsync posts it through SnsApi, closing the screen on success.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.contact.SelectManager;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserBook;
import ucux.enums.ValueListType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.SnsApi;
import ucux.frame.biz.BaseBiz;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.IContactBook;

/**
 * function: 通过邀请加入群组-发送
 */
public class JoinGroupByInviteActivity extends BaseActivityWithSkin implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell the people picker (1) apart from the group
     * picker (2).
     */
    private static final int REQUEST_CODE_ADD_MEMBER = 1;
    private static final int REQUEST_CODE_ADD_GROUP = 2;

    /**
     * Builds the screen's intent from the join-invite URI through UriBiz rather than from this
     * class, so it is opened by URI routing.
     */
    public static final Intent newIntent() {
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getJoinInviteUri());
    }

    Button btnCommit;
    TextView tvMembers, tvGroup, tvMemberAdd, tvGroupAdd;

    /**
     * The chosen group; it stays null until a group result arrives, and onCommitClick stops with a
     * toast while it is null.
     */
    Groups mGroups;
    List<IContactBook> members;
    List<UserBook> userBooks;
    UserBook searchBook;
    /**
     * 0 means no people chosen yet; 1 reads members, 2 reads userBooks, 3 reads searchBook. A new
     * pick replaces memberType, so a list from an earlier type stays in its field but is no longer
     * read at commit.
     */
    int memberType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup errors are reported through screenLoadError instead of being thrown out of
        // onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_invite_to_join);
            applyThemeColorStatusBar();
            findViews();
            // Paired with trackEndPage in onDestroy under the same page id.
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtaManager.trackEndPage(this, getPageId());
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    public String getPageId() {
        return "2015";
    }

    /**
     * Group-picker settings, built on the first group click and reused for later clicks.
     */
    ContactScene gScene;

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        titleText.setText("邀请加入");

        tvMembers = findViewById(R.id.tv_members);
        tvGroup = findViewById(R.id.tv_group);
        tvMemberAdd = findViewById(R.id.tv_member_add);
        tvMemberAdd.setOnClickListener(this);
        tvGroupAdd = findViewById(R.id.tv_group_add);
        tvGroupAdd.setOnClickListener(this);
        btnCommit = findViewById(com.coinsight.xyq.R.id.btn_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == ucux.bl.R.id.navBack) {
                finish();
            } else if (id == R.id.tv_member_add) {
                onAddMemberClick();
            } else if (id == R.id.tv_group_add) {
                onAddGroupClick();
            } else if (id == com.coinsight.xyq.R.id.btn_commit) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        if (mGroups == null) {
            AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "您忘了选择加入的群组喔！");
            return;
        }

        // Validation runs first, so the network check and dialog are reached only once a group and
        // people for the current memberType are present.
        ArrayList<String> phoList = new ArrayList<>();
        if (memberType == 1) {
            if (members == null || members.size() == 0) {
                AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "您忘了选择邀请的人员喔！");
                return;
            }

            // For type 1 only UserFriend and Member entries with a non-empty tel add a number; any
            // other contact type adds nothing.
            for (IContactBook iBook : members) {
                if (iBook instanceof UserFriend) {
                    UserFriend uf = (UserFriend) iBook;
                    if (TextUtils.isEmpty(uf.getTel())) continue;
                    phoList.add(uf.getTel());
                }

                if (iBook instanceof Member) {
                    Member uf = (Member) iBook;
                    if (!TextUtils.isEmpty(uf.getTel()))
                        phoList.add(uf.getTel());
                }
            }
        } else if (memberType == 2) {
            if (userBooks == null || userBooks.size() == 0) {
                AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "您忘了选择邀请的人员喔！");
                return;
            }

            for (UserBook book : userBooks) {
                phoList.add(book.getTel());
            }
        } else if (memberType == 3) {
            if (searchBook == null) {
                AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "您忘了选择邀请的人员喔！");
                return;
            }
            phoList.add(searchBook.getTel());
        } else {
            AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "您忘了选择邀请的人员喔！");
            return;
        }

        // The network is checked before the message dialog opens, so the user is not asked for
        // text that cannot be sent.
        if (!Util_deviceKt.isNetworkConnected(this)) {
            AppUtil.showTostMsg(JoinGroupByInviteActivity.this, "当前无网络连接，请检查您的网络设置。");
            return;
        }

        // The preview template is the name of the first stored InviteSmsSuffix entry; with no
        // entry or an empty name it falls back to "{0}".
        String model = "";
        List<ValueListApiModel> valueListApiModels = BaseBiz.queryValueListApiModelsDB(ValueListType.InviteSmsSuffix);
        if (valueListApiModels != null && valueListApiModels.size() > 0)
            model = valueListApiModels.get(0).getName();

        if (TextUtils.isEmpty(model))
            model = "{0}";

        // Final copy so the anonymous TextWatcher can capture the chosen template.
        final String contentModel = model;
        final InputAlertDialog dialog = new InputAlertDialog(this);
        dialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // MessageFormat.format throws IllegalArgumentException on a malformed pattern, so
                // a bad stored template only skips the preview update instead of crashing typing.
                try {
                    String content = dialog.getEditText();
                    // Clearing the input puts back the starting state: no title and the "邀请语"
                    // placeholder content.
                    if (TextUtils.isEmpty(content)) {
                        dialog.setTitleText("");
                        dialog.setContentText("邀请语");
                    } else {
                        dialog.setTitleText("邀请语预览");
                        // Preview only: with template "{0}" and input "Hi" it shows "Hi". The text
                        // later sent is the raw input, not this formatted preview.
                        dialog.setContentText(MessageFormat.format(contentModel, content));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setContentText("邀请语");
        dialog.setHintText("请输入邀请语...");
        dialog.setConfirmText("确定").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                dialog.dismiss();

                // Sends the numbers gathered above with the typed text; the input dialog is
                // dismissed first so it is gone before the loading dialog appears.
                inviteAsync(phoList, dialog.getEditText());
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void inviteAsync(ArrayList<String> phoList, String msg) {
        // Uses the group's GID; mGroups is non-null here because onCommitClick returns early
        // otherwise.
        SnsApi.inviteJoinGroup(mGroups.getGID(), msg, phoList)
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<Object>() {
                    // The loading dialog opened in onStart; onError and onNext turn this same
                    // dialog into the error or success state instead of opening a new one.
                    SweetAlertDialog dialog;

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        AppUtil.toSuccess(dialog, "发送邀请成功。", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The screen closes only after the user taps the success dialog,
                                // not as soon as the request succeeds.
                                JoinGroupByInviteActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        dialog = AppUtil.showLoading(mActivity, "正在处理，请稍后...");
                    }
                });
    }

    private void onAddMemberClick() {
        // Opens the invitee-source chooser; its result carries "extra_type" and, for types 2 and
        // 3, JSON in "extra_data".
        Intent it = new Intent(JoinGroupByInviteActivity.this, JoinGroupByInviteTypeActivity.class);
        startActivityForResult(it, REQUEST_CODE_ADD_MEMBER);
    }

    private void onAddGroupClick() {
        // Single selection, groups only, previous selection cleared and the pick returned to this
        // screen, which is what the get(0) cast in onActivityResult relies on.
        if (gScene == null) {
            gScene = new ContactScene();
            gScene.setMultiSelection(false);
            gScene.setClearSelected(true);
            gScene.setCloneSelected(false);
            gScene.setSceneType(ContactSceneDataType.OnlyGroup);
            gScene.setActionType(ContactSceneActionType.Return);
        }
        PBIntentUtl.runSelectContact(this, gScene, REQUEST_CODE_ADD_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored, so earlier selections stay in place.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ADD_GROUP) {
                    // Takes the first selected book as the group, then clears the singleton so the
                    // pick does not carry into the next picker.
                    mGroups = (Groups) SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();

                    tvGroup.setText(mGroups.getName());
                }

                if (requestCode == REQUEST_CODE_ADD_MEMBER) {
                    // A missing "extra_type" counts as 1, which reads the picks from
                    // SelectManager.
                    memberType = data.getIntExtra("extra_type", 1);
                    if (memberType == 1) {
                        // The books are copied into a new list before clearAll, so members keeps
                        // the picks after the singleton is emptied.
                        members = new ArrayList<>(SelectManager.getInstance().getBooks().size());
                        members.addAll(SelectManager.getInstance().getBooks());
                        SelectManager.getInstance().clearAll();

                        // Each name is prefixed with "、" and the leading one is then cut off:
                        // picks A and B give "、A、B", then "A、B"; with no picks the text stays "".
                        StringBuilder sb = new StringBuilder();
                        for (IContactBook book : members) {
                            sb.append("、");
                            sb.append(book.getMainName());
                        }
                        if (sb.length() > 0) {
                            sb.replace(0, 1, "");
                        }
                        tvMembers.setText(sb.toString());
                    } else if (memberType == 2) {
                        String json = data.getStringExtra("extra_data");
                        // Type 2 gets the phone-contact picks as a JSON list of UserBook; type 3
                        // gets one UserBook object.
                        userBooks = FastJsonKt.toObjectList(json, UserBook.class);

                        StringBuilder sb = new StringBuilder();
                        for (UserBook book : userBooks) {
                            sb.append("、");
                            sb.append(book.getName());
                        }
                        if (sb.length() > 0) {
                            sb.replace(0, 1, "");
                        }
                        tvMembers.setText(sb.toString());
                    } else if (memberType == 3) {
                        String json = data.getStringExtra("extra_data");
                        searchBook = FastJsonKt.toObject(json, UserBook.class);

                        tvMembers.setText(searchBook.getName());
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
