/*
 * Offers several ways to pick someone to add to a group and routes the chosen uid, phone and name
 * to a member-detail screen. The options are an in-app contact, a phone contact, a search result,
 * or blank details. onCreate requires a Groups extra and starts page tracking, which onDestroy
 * ends. Each picker is launched with its own request code, and onActivityResult pulls the person
 * out of the returned data. GroupAddMemeberHelper and runCreateGroupMemeber then choose the
 * class-member screen for group type 112, or GroupAddTeacherOrSocialMemberActivity for any other
 * type, passing the add-member mode for every pick made here.
 */
package ucux.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import ucux.app.contact.addmanager.InviteBaseActivity;
import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserBook;
import ucux.frame.manager.mta.MtaManager;
import ucux.impl.IContactBook;
import ucux.lib.UxException;

public class GroupAddMemberActivity extends InviteBaseActivity {

    /**
     * Request codes that tell onActivityResult which picker returned: in-app contacts, phone
     * contacts or search.
     */
    private static final int REQUEST_CODE_FROM_UX = 0x02;
    private static final int REQUEST_CODE_FROM_PHONE = 0x03;
    private static final int REQUEST_CODE_FROM_SEARCH = 0x04;

    /**
     * Holds the last in-app contact pick; the fields are reset before each result, so values from
     * an earlier pick never carry over.
     */
    long gid = 0, uid = 0;
    String tel = null, name = null;
    ContactScene scene;
    Groups groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // A missing group aborts loading through UxException, since every action on this
            // screen reads groups.
            groups = getIntent().getParcelableExtra("extra_data");
            if (groups == null)
                throw new UxException("数据错误");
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

    public String getPageId() {
        return "2021";
    }

    @Override
    protected void initViews() {
        titleText.setText("添加群成员");
    }

    @Override
    protected void onUxContactClick() {
        // The selection scene is built once and reused: single selection, selection cleared when
        // opened, result returned to this activity.
        if (scene == null) {
            scene = new ContactScene();
            scene.setActionType(ContactSceneActionType.Return);
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setMultiSelection(false);
            scene.setSceneType(ContactSceneDataType.All);
        }
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onSearchClick() {
        IntentUtil.runInviteBySearch(this, REQUEST_CODE_FROM_SEARCH);
    }

    @Override
    protected void onTelContactClick() {
        IntentUtil.runPhoneContactListActivity(this, REQUEST_CODE_FROM_PHONE, false);
    }

    @Override
    protected void onSelfClick() {
        // Opens the detail screen with uid 0 and an empty phone and name, so the user fills
        // everything in.
        new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, groups).
                addMemeber(0, "", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_FROM_UX) {
                    // Takes the first selected book from the shared SelectManager, then clears the
                    // selection so the next pick starts empty.
                    IContactBook contactBook = SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    gid = groups.getGID();
                    uid = 0;
                    tel = null;
                    name = null;
                    // Only friend and member books fill uid, tel and name. Any other type leaves
                    // them empty.
                    if (contactBook instanceof UserFriend) {
                        UserFriend uFriend = (UserFriend) contactBook;
                        uid = uFriend.getFUID();
                        tel = uFriend.getTel();
                        name = uFriend.getFName();
                    } else if (contactBook instanceof Member) {
                        Member member = (Member) contactBook;
                        uid = member.getUID();
                        tel = member.getTel();
                        name = member.getName();
                    }
                    // Group type 112 goes to the class-member screen with member type 12; any
                    // other type goes to the generic screen, which also receives the group type.
                    if (groups.getGTypeID() == 112L) {
                        IntentUtil.runGroupAddClassMemberActivity(this, groups,
                                uid, tel, name, 12, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER);
                    } else {
                        runCreateGroupMemeber(this, gid, uid, groups.getGTypeID(), name, tel,
                                GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER);
                    }
                } else if (requestCode == REQUEST_CODE_FROM_PHONE) {
                    // 来自手机联系人
                    UserBook uBook = data.getParcelableExtra("extra_data");
                    // A phone contact carries no uid, so 0 is passed along with its phone and
                    // name.
                    GroupAddMemeberHelper hlp = new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, groups);
                    hlp.addMemeber(0, uBook.getTel(), uBook.getName());
                } else if (requestCode == REQUEST_CODE_FROM_SEARCH) {
                    String json = data.getStringExtra("extra_data");
                    // An empty search result only shows a toast; otherwise the JSON is parsed into
                    // a UserBook and handled the same way as a phone contact.
                    if (TextUtils.isEmpty(json)) {
                        AppUtil.showTostMsg(this, "获取数据失败：数据为空。");
                    } else {
                        UserBook uBook = FastJsonKt.toObject(json,UserBook.class);
                        GroupAddMemeberHelper hlp = new GroupAddMemeberHelper(this, GroupAddMemeberHelper.TYPE_GROUP_ADD_MEMBER, groups);
                        hlp.addMemeber(0, uBook.getTel(), uBook.getName());
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * Extra keys and value types must match what GroupAddTeacherOrSocialMemberActivity reads: gid,
     * uid and group type are sent as longs, and the mode as an int.
     */
    private static void runCreateGroupMemeber(Activity activity, long gid, long uid, long gtypeId, String name, String tel, int type) {
        Intent it = new Intent(activity, GroupAddTeacherOrSocialMemberActivity.class);
        it.putExtra("EXTRA_PRIMARY", gid);
        it.putExtra("extra_data", uid);
        it.putExtra("extra_type", gtypeId);
        it.putExtra("extra_string", name);
        it.putExtra("extra_string2", tel);
        it.putExtra("EXTRA_EXTRA", type);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Bundles the launching activity, the mode and the group, so callers only supply uid, phone
     * and name; GroupAddClassMemberActivity reads the mode back from EXTRA_EXTRA.
     */
    public static class GroupAddMemeberHelper {

        /**
         * Mode values carried in the launch extras; GroupAddClassMemberActivity compares against
         * them to choose between posting an event and creating the member through GroupBiz.
         */
        public static int TYPE_AGREE_GROUP_INVITE = 0x01;
        public static int TYPE_GROUP_ADD_MEMBER = 0x02;
        public static int TYPE_JOIN_GROUP_BY_VCARD = 0x03;

        int type = TYPE_GROUP_ADD_MEMBER;
        Activity activity;
        Groups groups;

        public GroupAddMemeberHelper(Activity activity, int type, Groups groups) {
            this.activity = activity;
            this.groups = groups;
            this.type = type;
        }

        /**
         * Applies the same group-type 112 split as the in-app contact branch, but takes the gid
         * from groups; callers in this file pass uid 0.
         */
        public void addMemeber(long uid, String tel, String name) {
            if (groups.getGTypeID() == 112L) {
                IntentUtil.runGroupAddClassMemberActivity(activity, groups,
                        uid, tel, name, 12, type);
            } else {
                GroupAddMemberActivity.runCreateGroupMemeber(activity, groups.getGID(), uid, groups.getGTypeID(), name, tel, type);
            }
        }

    }
}
