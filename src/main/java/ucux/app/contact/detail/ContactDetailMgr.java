/*
 * Static launchers that open the contact-detail and group-detail screens from any Context. Person
 * launchers pack a serializable DetailModel under "extra_data". Its DetailType tag and the ids
 * that type needs go to ContactDetailBaseActivity. Group launchers target GroupDetailActivity with
 * a GroupDetailScence under "extra_type", plus either a Groups object or a group number. Every
 * launcher calls startActivity and then AppUtil.startActivityAnim, in that order. No state is kept
 * between calls.
 */
package ucux.app.contact.detail;

import android.content.Context;
import android.content.Intent;

import ucux.app.contact.ContactDetailBaseActivity;
import ucux.app.utils.AppUtil;
import ucux.app.v4.activitys.contact.groupdetail.GroupDetailActivity;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.User;

public class ContactDetailMgr {

    /**
     * Builds a USERFRIEND model with friend id, user id and display name; GID and MID stay at
     * their default 0.
     */
    private static DetailModel genUserFriendBean(long fid, long uid, String userName) {
        DetailModel bean = new DetailModel(DetailType.USERFRIEND);
        bean.FID = fid;
        bean.UID = uid;
        bean.UserName = userName;
        return bean;
    }

    /**
     * Builds a MEMEBER model with group, user and member ids; isGetBySearch keeps its default
     * false until the caller sets it.
     */
    private static DetailModel getMemberBean(long gid, long uid, long mid) {
        DetailModel bean = new DetailModel(DetailType.MEMEBER);
        bean.UID = uid;
        bean.GID = gid;
        bean.MID = mid;
        return bean;
    }

    /**
     * Builds a USER model carrying only the id, so the detail screen gets nothing else about the
     * person from this model.
     */
    private static DetailModel getUserBean(long uid) {
        DetailModel bean = new DetailModel(DetailType.USER);
        bean.UID = uid;
        return bean;
    }

    /**
     * Uses the UserEntity tag rather than USER, and copies only UID; a null user throws
     * NullPointerException here.
     */
    private static DetailModel getUserBean(User user) {
        DetailModel bean = new DetailModel(DetailType.UserEntity);
        bean.UID = user.getUID();
        return bean;
    }

    public static void runUserDetailActy(Context context, long uid) {
        Intent it = new Intent(context, ContactDetailBaseActivity.class);
        it.putExtra("extra_data", getUserBean(uid));
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runUserDetailActy(Context context, User user) {
        Intent it = new Intent(context, ContactDetailBaseActivity.class);
        it.putExtra("extra_data", getUserBean(user));
        // The whole User object travels under "EXTRA_EXTRA" alongside the model, because the model
        // itself holds only the id.
        it.putExtra("EXTRA_EXTRA", user);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Generic launcher: the caller picks any DetailType, but only GID and UID are filled in, so
     * MID, FID and PMGID stay 0.
     */
    public static void runContactDetailActivity(Context context, long gid, long uid, DetailType type) {
        Intent it = new Intent(context, ContactDetailBaseActivity.class);
        DetailModel bean = new DetailModel(type);
        bean.GID = gid;
        bean.UID = uid;
        it.putExtra("extra_data", bean);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runUserfriendDetailActy(Context context, long fid, long uid, String userName) {
        DetailModel bean = genUserFriendBean(fid, uid, userName);
        Intent it = new Intent(context, ContactDetailBaseActivity.class);
        it.putExtra("extra_data", bean);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runMemberDetailActy(Context context, long gid, long uid, long mid) {
        // Keeps the old signature working by defaulting the search flag to false.
        runMemberDetailActy(context, gid, uid, mid, false);
    }

    public static void runMemberDetailActy(Context context, long gid, long uid, long mid, boolean isGetBySearch) {
        DetailModel bean = getMemberBean(gid, uid, mid);
        // Set after construction because getMemberBean does not take the flag.
        bean.isGetBySearch = isGetBySearch;
        Intent it = new Intent(context, ContactDetailBaseActivity.class);
        it.putExtra("extra_data", bean);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The organ, sub-group, social-group and unknown launchers differ only in the scene value sent
     * with the same Groups payload.
     */
    public static void runOrganDetailActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupDetailActivity.class);
        it.putExtra("extra_type", GroupDetailScence.Organ);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runSubGroupDetailActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupDetailActivity.class);
        it.putExtra("extra_type", GroupDetailScence.SubGroup);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runSocialGroupDetailActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupDetailActivity.class);
        it.putExtra("extra_type", GroupDetailScence.SocialGroup);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupCardDetailActy(Context context, long gno) {
        Intent it = new Intent(context, GroupDetailActivity.class);
        it.putExtra("extra_type", GroupDetailScence.GroupCard);
        // GroupCard is the only scene that sends a group number under "EXTRA_PRIMARY" instead of a
        // Groups object under "extra_data".
        it.putExtra("EXTRA_PRIMARY", gno);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupUnknowDetailActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupDetailActivity.class);
        it.putExtra("extra_type", GroupDetailScence.UnKnowGruop);
        it.putExtra("extra_data", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Scene values sent under "extra_type" by the group launchers above.
     */
    public enum GroupDetailScence {
        Organ,
        SubGroup,
        SocialGroup,
        GroupCard,
        UnKnowGruop
    }
}
