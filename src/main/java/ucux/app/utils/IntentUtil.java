/*
 * Static launchers that build an Intent for a screen or service, attach arguments as extras under
 * shared string keys, and start it from a Context, Activity or Fragment. Most plain launches are
 * followed by AppUtil.startActivityAnim, and the result-returning variants pass the caller's
 * requestCode so the answer arrives in the caller's onActivityResult. The same key, such as
 * extra_data or extra_type, carries different types for different targets, so a value's type here
 * must match the getter the target uses. startChat is the one launcher with asynchronous work: for
 * some scenes it first fetches a session through PMBiz, shows a loading dialog, and opens the chat
 * from a Handler.
 */
package ucux.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.fenrovio.util.Util_stringKt;

import java.util.ArrayList;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.activitys.ConfirmCodeActivity;
import ucux.app.activitys.ConversationGroupListActivity;
import ucux.app.activitys.DraftBoxActivity;
import ucux.app.activitys.GroupNotifyActivity;
import ucux.app.activitys.GroupNotifyItemDetialActivity;
import ucux.app.activitys.GroupNumberSettingDetail;
import ucux.app.activitys.MPSubscriptionList;
import ucux.app.activitys.MsgSettingPushiTimeActivity;
import ucux.app.activitys.PhoneContactListActivity;
import ucux.app.activitys.RegisterUserActivity;
import ucux.app.activitys.RequestExtraActivity;
import ucux.app.activitys.ResetPstActivity;
import ucux.app.activitys.SelectRegionActivity;
import ucux.app.activitys.StringHandleActivity;
import ucux.app.activitys.SubmitPhoNoActy;
import ucux.app.activitys.contact.ContactFamilyActivity;
import ucux.app.activitys.subapp.SubAppEditActivity;
import ucux.app.activitys.user.MsgSettingActivity;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.PMBiz;
import ucux.app.circle.CircleCommentListActivity;
import ucux.app.circle.CircleJoinTypeActivity;
import ucux.app.circle.CircleTagChoiceActivity;
import ucux.app.circle.RoomDetailActivity;
import ucux.app.circle.RoomFollowedListActivity;
import ucux.app.circle.TopicSendService;
import ucux.app.contact.GroupAddClassMemberActivity;
import ucux.app.contact.GroupAddMemberActivity;
import ucux.app.contact.GroupSpecialMemeberListActivity;
import ucux.app.contact.NewFriendsActivity;
import ucux.app.contact.addmanager.AddBySearchActivity;
import ucux.app.contact.addmanager.AddFriendActivity;
import ucux.app.contact.addmanager.JoinSchoolGroupCommitActivity;
import ucux.app.contact.addmanager.SearchSchoolActivity;
import ucux.app.hxchat.ChatScene;
import ucux.app.info.CanSendInfoSdsListActivity;
import ucux.app.info.rcv.InfoReadListActivity;
import ucux.app.info.send.InfoSendActivity;
import ucux.app.managers.uri.UriHelper;
import ucux.app.sns.fblog.edit.TopicEditActivity;
import ucux.app.sns.fblog.room.session.RoomSessionIndexUI;
import ucux.app.sns.fblog.topicdisplay.FblogTopicHomeListActivity;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.app.v4.activitys.common.UserCommentListActivity;
import ucux.app.v4.activitys.entrance.LoginByTypeActivity;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.app.v4.activitys.sys.ClearCacheActivity;
import ucux.app.v4.activitys.sys.DownloadUXActivity;
import ucux.app.v4.activitys.sys.HelpActivity;
import ucux.app.v4.activitys.user.mine.MineAccountSecurityActivity;
import ucux.app.v4.activitys.user.mine.MineAddressActivity;
import ucux.app.v4.activitys.user.mine.MineAddressChangeActivity;
import ucux.app.v4.activitys.user.mine.MineChangePsdActivity;
import ucux.app.v4.activitys.user.mine.MineChangeUXCodeActivity;
import ucux.app.v4.activitys.user.mine.MineManagerActivity;
import ucux.app.v4.activitys.user.mine.MinePrivacySecurityActivity;
import ucux.app.v4.activitys.user.mine.MyBlackListActivity;
import ucux.entity.content.InfoContent;
import ucux.entity.relation.UserRequest;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.user.UserAddress;
import ucux.entity.relation.user.UserMsgSetting;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.mp.MPAccount;
import ucux.entity.session.pm.PMSessionResult;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;
import ucux.enums.CreateGroupScene;
import ucux.enums.Scence;
import ucux.enums.SearchGroupScene;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.util.FrameIntentUtil;
import ucux.mdl.common.ui.RequestStringActivity;
import ucux.model.sns.fblog.Topic;

/**
 * Holds no state; every member is a static method, so calls need no ordering beyond what each
 * target screen expects.
 */
public class IntentUtil {

	/**
	 * Uses an implicit intent with a custom action and a URI from UriBiz, so an activity whose
	 * intent filter matches both must be installed; if none matches, startActivity throws
	 * ActivityNotFoundException.
	 */
	public static final void runGroupFileListActivity(Context context,
			long gid) {
		Uri uri = UriBiz.getGroupFileUri(gid);
		Intent it = new Intent("ucux.intent.action.VIEW", uri);
		context.startActivity(it);
	}

	/** Comment list of one circle topic, loaded by its id (the screen's default scene). */
	public static void runCircleCommentListActivity(Context context, long roomId, long topicId) {
		Intent it = new Intent(context, CircleCommentListActivity.class);
		it.putExtra("EXTRA_PRIMARY", roomId);
		it.putExtra("extra_data", topicId);
		context.startActivity(it);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as an application or
	 * service context, which Android requires for a plain startActivity outside an Activity.
	 */
	public static void runDownloadApkActy(Context activity, boolean isAutoDown) {
		Intent it = new Intent(activity, DownloadUXActivity.class);
		it.putExtra("extra_boolean", isAutoDown);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(it);
		AppUtil.startActivityAnim(activity);
	}

	/**
	 * The Intent comes from AddFriendActivity.newIntent with no Context argument, and unlike its
	 * neighbours no transition animation is played.
	 */
	public static void runAddFriendActy(Context context) {
		context.startActivity(AddFriendActivity.newIntent());
	}

	/**
	 * Goes through runActivity, so no extras or flags are set before the animation.
	 */
	public static void runNewFriendsActy(Context context) {
		runActivity(context, NewFriendsActivity.class);
		AppUtil.startActivityAnim(context);
	}

	public static void runMyFamilyActy(Context context){
		runActivity(context, ContactFamilyActivity.class);
		AppUtil.startActivityAnim(context);
	}

	public static void runPhoneContactListActivity(Activity context,
			int requestCode, boolean multyChoice) {
		// The result comes back to the calling Activity's onActivityResult under requestCode;
		// multyChoice travels as a boolean under extra_boolean.
		Intent it = new Intent(context, PhoneContactListActivity.class);
		it.putExtra("extra_boolean", multyChoice);
		context.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * 添加附加信息
	 * 
	 * @param context
	 * @param requestCode
	 * @param title
	 *            标题
	 * @param tip
	 *            备注内容的提示语
	 * @param remarkExtra
	 *            备注初始值
	 * @param msgExtra
	 *            验证初始值
	 */
	public static void runRequestExtraActivity(Activity context,
			int requestCode, String title, String tip, String remarkExtra,
			String msgExtra) {
		// Uses the same four keys as the Fragment overload below; a change to one must be mirrored
		// in the other, or the two callers will feed the screen differently.
		Intent it = new Intent(context, RequestExtraActivity.class);
		it.putExtra("extra_title", title);
		it.putExtra("extra_string", tip);
		it.putExtra("EXTRA_EXTRA", remarkExtra);
		it.putExtra("extra_string2", msgExtra);
		context.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(context);
	}

	public static void runRequestExtraActivity(Fragment fragment,
			int requestCode, String title, String tip, String remarkExtra,
			String msgExtra) {
		// The fragment must be attached, because getActivity() supplies the package for the Intent
		// and the Activity for the animation; starting through the Fragment sends the result to
		// that fragment's onActivityResult.
		Intent it = new Intent(fragment.getActivity(),
				RequestExtraActivity.class);
		it.putExtra("extra_title", title);
		it.putExtra("extra_string", tip);
		it.putExtra("EXTRA_EXTRA", remarkExtra);
		it.putExtra("extra_string2", msgExtra);
		fragment.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(fragment.getActivity());
	}

	public static void runGetCanSendAppSdActivity(Activity activity,
			int infoTypeId, int requestCode) {
		// No animation here, unlike most result-returning launchers in this class.
		Intent it = new Intent(activity, CanSendInfoSdsListActivity.class);
		it.putExtra("extra_type", infoTypeId);
		activity.startActivityForResult(it, requestCode);
	}

	public static void runForwordToCircleActivity(Context context,
			InfoContent infoContent) {
		// The Intent, including the forwarded InfoContent, is built by
		// RoomSessionIndexUI.newIntent; runSelectToSendCircleActivity uses the overload without
		// content.
		Intent it = RoomSessionIndexUI.newIntent(context, infoContent);
		context.startActivity(it);
	}

	public static void runSelectToSendCircleActivity(Context context) {
        Intent it = RoomSessionIndexUI.newIntent(context);
		context.startActivity(it);
	}

	public static void runGroupCanSendInfoMemberListActy(Context context,
			Groups groups) {
		// The value 1 under extra_type is the only difference from runGroupAdminMemberListActy,
		// which passes 2 to the same activity.
		Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
		it.putExtra("extra_data", groups);
		it.putExtra("extra_type", 1);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runGroupAdminMemberListActy(Context context,
			Groups groups) {
		Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
		it.putExtra("extra_data", groups);
		it.putExtra("extra_type", 2);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runGroupAddMemberActivity(Context context, Groups groups) {
		Intent it = new Intent(context, GroupAddMemberActivity.class);
		it.putExtra("extra_data", groups);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runGroupAddClassMemberActivity(Context context,
			Groups groups, long uid, String tel, String name, int metypeId,int type) {
		Intent it = new Intent(context, GroupAddClassMemberActivity.class);
		// Unlike the other group launchers, the Groups object goes under EXTRA_PRIMARY, while the
		// uid takes extra_data, metypeId takes extra_type and type takes EXTRA_EXTRA.
		it.putExtra("EXTRA_PRIMARY", groups);
		it.putExtra("extra_data", uid);
		it.putExtra("extra_string", tel);
		it.putExtra("extra_string2", name);
		it.putExtra("extra_type", metypeId);
		it.putExtra("EXTRA_EXTRA", type);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runRoomFollowedListActivity(Activity context,
			long roomId, boolean isAdmin, int requestCode) {
		// roomId is a long under EXTRA_PRIMARY; the admin flag and the result both go through the
		// calling Activity.
		Intent it = new Intent(context, RoomFollowedListActivity.class);
		it.putExtra("EXTRA_PRIMARY", roomId);
		it.putExtra("extra_boolean", isAdmin);
		context.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * draftType is passed as an int under extra_type for the draft screen to filter on.
	 */
	public static void runDraftBoxActivity(Context context, int draftType) {
		Intent it = new Intent(context, DraftBoxActivity.class);
		it.putExtra("extra_type", draftType);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runMPListActy(Context context) {
		Intent it = new Intent(context, MPSubscriptionList.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}
	/**群会话列表*/
	public static void runGroupChatListActy(Context context){
		Intent it = new Intent(context, ConversationGroupListActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}
	/**
	 * Starts a service, not an activity, so the Topic is handed off for sending in the background
	 * and no transition animation applies.
	 */
	public static void sendTopic(Context context, Topic topic) {
		Intent it = new Intent(context, TopicSendService.class);
		it.putExtra("extra_data", topic);
		context.startService(it);
	}

	/**
	 * Sets no flags, so a non-Activity Context here needs the same FLAG_ACTIVITY_NEW_TASK care as
	 * runDownloadApkActy.
	 */
	public static void runActivity(Context context,
			Class<? extends Activity> aClass) {
		Intent it = new Intent(context, aClass);
		context.startActivity(it);
	}

	public static void runLoginActy(Context context) {
		Intent it = new Intent(context, LoginByTypeActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * The caller's flags are added as given, for example FLAG_ACTIVITY_NEW_TASK combined with
	 * FLAG_ACTIVITY_CLEAR_TASK, and no animation is played.
	 */
	public static void runLoginActy(Context context, int flag) {
		Intent it = new Intent(context, LoginByTypeActivity.class);
		it.addFlags(flag);
		context.startActivity(it);
	}
    /**
	 * type : 0 注册; 1 重新设置密码
	 *
	 * @param context
	 * @param phoStr
	 */
	public static void runSubmitPhoActivity(Context context, String phoStr) {
		runSubmitPhoNoActy(context, 0, phoStr);
	}

	/**
	 * type : 0 注册; 1 重新设置密码
	 *
	 * @param context
	 * @param phoStr
	 */
	public static void runRetrievePsdActy(Context context, String phoStr) {
		runSubmitPhoNoActy(context, 1, phoStr);
	}

	/**
	 * Shared by the two public entry points, which differ only in type (0 or 1); the phone number
	 * travels under EXTRA_PHONE_NUMBER, the key the later register and reset screens also use.
	 */
	private static void runSubmitPhoNoActy(Context context, int type,
			String phoStr) {
		Intent it = new Intent(context, SubmitPhoNoActy.class);
		it.putExtra("extra_type", type);
		it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
		context.startActivity(it);
	}

	/**
	 * type : 0 注册; 1 重新设置密码
	 * 
	 * @param context
	 * @param phoStr
	 * @param type
	 */
	public static void runConfirmCodeActy(Context context, int type,
			String phoStr) {
		// ConfirmCodeActivity.newIntent takes the phone before the type, the reverse of this
		// method's parameter order.
		Intent it = ConfirmCodeActivity.newIntent(context, phoStr, type);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}
	public static void runConfirmCodeActy(Activity context, int requestCode, int type,
			String phoStr) {
		// Same Intent as the overload above, but started for a result so the caller learns the
		// outcome under requestCode.
		Intent it = ConfirmCodeActivity.newIntent(context, phoStr, type);
		context.startActivityForResult(it,requestCode);
		AppUtil.startActivityAnim(context);
	}

	public static void runRegistUserActy(Context context, String phoStr,
			String codeStr) {
		// The confirmation code from the previous step is passed under extra_string next to the
		// phone number.
		Intent it = new Intent(context, RegisterUserActivity.class);
		it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
		it.putExtra("extra_string", codeStr);
		context.startActivity(it);
	}

	public static void runResetPstActy(Context context, String phoStr,
			String codeStr) {
		Intent it = new Intent(context, ResetPstActivity.class);
		it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
		it.putExtra("extra_string", codeStr);
		context.startActivity(it);
	}


	/**
	 * Starts with no flags and no animation.
	 */
	public static void runHomeActy(Context context) {
		Intent it = new Intent(context, HomeActivity.class);
		context.startActivity(it);
	}

	public static void runMineManagerActy(Context context) {
		Intent it = new Intent(context, MineManagerActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runMsgSettingActy(Context context) {
		Intent it = new Intent(context, MsgSettingActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runMsgPushTimeActy(Activity context,
			UserMsgSetting setting) {
		// Started with startActivity rather than for a result, so edits to the setting are not
		// returned to the caller through onActivityResult.
		Intent it = new Intent(context, MsgSettingPushiTimeActivity.class);
		it.putExtra("extra_data", setting);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runSelectRegionActy(Activity context, int requestCode) {
		// Delegates with directReturn set to false.
		runSelectRegionActy(context, requestCode, false);
	}

	public static void runSelectRegionActy(Activity context, int requestCode,
			boolean directReturn) {
		// Only the boolean is set; this overload gives the region screen no preset name, id or
		// type.
		Intent it = new Intent(context, SelectRegionActivity.class);
		it.putExtra("extra_boolean", directReturn);
		context.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(context);
	}

	public static void runSelectRegionActy(Activity context, int requestCode,
			String preName, long regionId, byte regionType) {
		// Delegates with directReturn set to false.
		runSelectRegionActy(context, requestCode, preName, regionId,
				regionType, false);
	}

	public static void runSelectRegionActy(Activity context, int requestCode,
			String preName, long regionId, byte regionType, boolean directReturn) {
		Intent it = new Intent(context, SelectRegionActivity.class);
		// The extras are gathered in a Bundle and copied in with putExtras; the region type goes
		// in as a byte and the id as a long, so the target must read them with getByte and
		// getLong. This overload plays no animation.
		Bundle bundle = new Bundle();
		bundle.putString("extra_string", preName);
		bundle.putByte("extra_type", regionType);
		bundle.putLong("extra_data", regionId);
		bundle.putBoolean("extra_boolean", directReturn);
		it.putExtras(bundle);
		context.startActivityForResult(it, requestCode);
	}

	public static void runClearCacheActy(Context context) {
		Intent it = new Intent(context, ClearCacheActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runHelpActy(Context context) {
		Intent it = new Intent(context, HelpActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runGetStringActy(Activity context, int requestCode,
			String titleStr, String lableStr, String hintStr,
			String contentStr, boolean isCanEmpty, String okStr) {
		// RequestStringActivity.newIntent builds the Intent; the entered string comes back in
		// onActivityResult under requestCode.
		Intent it = RequestStringActivity.newIntent(context, titleStr, lableStr,
				hintStr, contentStr, isCanEmpty, okStr);
		context.startActivityForResult(it, requestCode);
	}

	public static void runGetStringActy(Activity context, int requestCode,
			String titleStr, String lableStr, String hintStr) {
		// Passes only title, label and hint; the other inputs of the longer overload are left to
		// this newIntent overload.
		context.startActivityForResult(RequestStringActivity.newIntent(context, titleStr, lableStr, hintStr), requestCode);
	}

	// 类型，标题，标签，okLabel，输入提示，输入内容，是否允许为空
	public static void runHandleStringActy(Activity context, int tag,
			String titleStr, String lableStr, String hintStr,
			String contentStr, boolean isCanEmpty, String okStr) {
		// Started with startActivity, so nothing comes back through onActivityResult; tag under
		// extra_type is what identifies the request to StringHandleActivity.
		Intent it = new Intent(context, StringHandleActivity.class);
		it.putExtra("extra_type", tag);
		it.putExtra("extra_title", titleStr);
		it.putExtra("EXTRA_LABEL", lableStr);
		it.putExtra("EXTRA_OK", okStr);
		it.putExtra("EXTRA_HINT", hintStr);
		it.putExtra("EXTRA_CONTENT", contentStr);
		it.putExtra("EXTRA_CAN_EMPTY", isCanEmpty);
		context.startActivity(it);
	}

	public static void runAccountSecurityActy(Context context) {
		Intent it = new Intent(context, MineAccountSecurityActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runChangePsdActy(Context context) {
		Intent it = new Intent(context, MineChangePsdActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * Unlike the other account screens, no transition animation is played here.
	 */
	public static void runChangeUserCodeActy(Context context) {
		Intent it = new Intent(context, MineChangeUXCodeActivity.class);
		context.startActivity(it);
	}

	public static void runPrivacySecurityActy(Context context) {
		Intent it = new Intent(context, MinePrivacySecurityActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runBlackListActy(Context context) {
		Intent it = new Intent(context, MyBlackListActivity.class);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

 	public static void runChangeMultiStrActy(Activity activity,int requestCode,String title,String oldStr,int maxTxtCnt){
 		// Delegates to FrameIntentUtil with all arguments unchanged.
 		FrameIntentUtil.runChangeMultiStrActivity(activity,requestCode,title,oldStr,maxTxtCnt);
 	}

 	public static void runMineAddressActy(Activity activity){
 		Intent it=new Intent(activity, MineAddressActivity.class);
 		activity.startActivity(it);
 		AppUtil.startActivityAnim(activity);
 	}

 	public static void runMineAddressAddActy(Activity activity){
		Intent it = new Intent(activity,MineAddressChangeActivity.class);
		// TYPE_NEW adds a new address. TYPE_MODIFY, in the overload below, edits the given address,
		// passed in extra_data.
		it.putExtra("extra_type",MineAddressChangeActivity.TYPE_NEW);
		activity.startActivity(it);
		AppUtil.startActivityAnim(activity);
	}

 	public static void runMineAddressAddActy(Activity activity,UserAddress userAddress){
		Intent it = new Intent(activity,MineAddressChangeActivity.class);
		// Editing passes the existing address under extra_data; this overload plays no animation,
		// unlike the add overload.
		it.putExtra("extra_type",MineAddressChangeActivity.TYPE_MODIFY);
		it.putExtra("extra_data",userAddress);
		activity.startActivity(it);
	}

	public static void runSendInfoNoGidActy(Context context, int infoTyoe) {
		// Uses group id 0 and gidType 2, while the group-bound overloads below pass the real pgid
		// and gidType 1.
		Info info = InfoBiz.createNewInfo(0);
		info.setInfoTypeID(infoTyoe);
		runInfoSendActy(context,info,2);
	}

	public static void runSendInfoActy(Context context, long pgid, int infoTyoe) {
		// For example, pgid 42 and infoTyoe 5 give a new Info for group 42 with type 5, sent with
		// gidType 1.
		Info info = InfoBiz.createNewInfo(pgid);
		info.setInfoTypeID(infoTyoe);
		runInfoSendActy(context, info,1);
	}

	public static void runSendInfoActy(Context context, long pgid) {
		Info info = InfoBiz.createNewInfo(pgid);
		// Fixes the info type at 1, while runSendHomeWorkActy below uses 11.
		info.setInfoTypeID(1);
		runInfoSendActy(context, info,1);
	}

	public static void runSendHomeWorkActy(Context context, long pgid) {
		Info info = InfoBiz.createNewInfo(pgid);
		info.setInfoTypeID(11);
		runInfoSendActy(context, info,1);
	}

	public static void runInfoSendActy(Context context, Info info,int gidType) {
		Intent it = new Intent(context, InfoSendActivity.class);
		// The info type is read when this runs and sent both inside the Info and separately under
		// extra_type, so setInfoTypeID must be called before this launcher.
		it.putExtra("extra_data", info);
		it.putExtra("extra_type", info.getInfoTypeID());
		it.putExtra("EXTRA_EXTRA", gidType);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runSendCircleActy(Context context, Topic topic) {
		Intent it = TopicEditActivity.newIntent(context, topic);
		context.startActivity(it);
	}

	public static void runAddSubAppActy(Context context, int entryType,
			long gid) {
		// SubAppEditActivity.newIntent builds the Intent from the entry type and group id; no
		// animation is played.
		context.startActivity(SubAppEditActivity
				.newIntent(context, entryType, gid));
	}

	public static void runInfoReadListActy(Context context, long gid,
			long infoId) {
		// gid is a long under EXTRA_PRIMARY and infoId a long under extra_data.
		Intent it = new Intent(context, InfoReadListActivity.class);
		it.putExtra("EXTRA_PRIMARY", gid);
		it.putExtra("extra_data", infoId);
		context.startActivity(it);
	}

	public static void runChoiceCircleJoineTypeActivity(Activity activity,
			int currentType, String invCode, int requestCode) {
		// currentType is an int under extra_data; this overload leaves out the change flag and
		// room id set by the longer one.
		Intent it = new Intent(activity, CircleJoinTypeActivity.class);
		it.putExtra("extra_data", currentType);
		it.putExtra("extra_string", invCode);
		activity.startActivityForResult(it, requestCode);
	}

	public static void runChoiceCircleJoineTypeActivity(Activity activity,
			int currentType, String invCode, int requestCode,
			boolean indicateChange, long roomId) {
		Intent it = new Intent(activity, CircleJoinTypeActivity.class);
		it.putExtra("extra_data", currentType);
		it.putExtra("extra_string", invCode);
		it.putExtra("extra_boolean", indicateChange);
		// roomId is a long under EXTRA_EXTRA, next to indicateChange under extra_boolean.
		it.putExtra("EXTRA_EXTRA", roomId);
		activity.startActivityForResult(it, requestCode);
	}

	public static void runChoiceCircleTypeActivity(Activity activity,
			ArrayList<Tag> tags, int requestCode) {
		Intent it = new Intent(activity, CircleTagChoiceActivity.class);
		// Sent as a parcelable ArrayList, so the target reads it with getParcelableArrayListExtra
		// under extra_data.
		it.putParcelableArrayListExtra("extra_data", tags);
		activity.startActivityForResult(it, requestCode);
	}

	public static void runFBlogLeaveActy(Context context) {
		Intent it = new Intent(context,UserCommentListActivity.class);
		// The Scence value under extra_type selects the comment scene; this one passes no group
		// id.
		it.putExtra("extra_type", Scence.Fblog.getValue());
		context.startActivity(it);
	}

	public static void runInfoLeaveActy(Context context, long gid) {
		Intent it = new Intent(context,UserCommentListActivity.class);
		// Same screen as runFBlogLeaveActy, but with the Info scene and the group id under
		// EXTRA_PRIMARY.
		it.putExtra("EXTRA_PRIMARY", gid);
		it.putExtra("extra_type", Scence.Info.getValue());
		context.startActivity(it);
	}

	public static void runSearchSchoolByCreateActy(Context context, CreateGroupScene scence,SearchGroupScene searchGroupScene) {
		Intent it = new Intent(context, SearchSchoolActivity.class);
		// Both enums are turned into ints with getValue, so a null scene throws
		// NullPointerException here; the second value goes under extra_integer.
		it.putExtra("extra_type", scence.getValue());
		it.putExtra("extra_integer", searchGroupScene.getValue());
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runSearchSchoolByCreateActy(Activity context, CreateGroupScene scence,SearchGroupScene searchGroupScene, int requestCode) {
		Intent it = new Intent(context, SearchSchoolActivity.class);
		it.putExtra("extra_type", scence.getValue());
		it.putExtra("extra_integer", searchGroupScene.getValue());
		// Same extras as the overload above, but the chosen school comes back to the caller under
		// requestCode.
		context.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(context);
	}

	public static void runCircleListActy(Context context, Room room) {
		context.startActivity(FblogTopicHomeListActivity.newIntent(context,
				room));
	}

	public static void runRoomDetailActy(Context context, long roomId) {
		// RoomDetailActivity.newIntent builds the Intent from the room id alone.
		Intent it = RoomDetailActivity.newIntent(context, roomId);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}


	public static void runJoinGroupCommitActivity(Context context,int typeId,Groups groups){
    	// groups under extra_data and typeId under extra_type; no animation is played.
    	Intent it = new Intent(context, JoinSchoolGroupCommitActivity.class);
    	it.putExtra("extra_data",groups);
    	it.putExtra("extra_type", typeId);
    	context.startActivity(it);
	}

	public static void startChat(final Context context, ChatScene scene, boolean finishActivity) {
		// Every exception in the setup, including a Handler created on a thread without a Looper,
		// is caught and printed, so a failure here leaves the caller with no signal.
		try {
			Activity activity = null;
			// activity stays null for a non-Activity Context, and then the finish step below is
			// skipped whatever finishActivity says.
			if (context instanceof Activity) {
				activity = (Activity) context;
			}
			// For example, IdType 1 with an empty FrMsid and a non-empty DstSid takes the
			// asynchronous session lookup; IdType 1 with both empty, or any other IdType, opens
			// the chat directly.
			if(scene.IdType== 1&&
					(!Util_stringKt.isNullOrEmpty(scene.FrMsid)||
					!Util_stringKt.isNullOrEmpty(scene.DstSid))) {
				// The loading dialog stays on screen until the chat opens or it turns into an error
				// through AppUtil.toError, as it does when onSuccess arrives with a null session.
				final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在发送请求，请稍后...");
				final Activity activity1 = activity;
				// The no-argument Handler is bound to the Looper of the thread calling startChat,
				// so the chat opens on that thread whatever thread PMBiz calls back on.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							switch (msg.what) {
								// Only what 1 is handled; the dialog is dismissed after the chat
								// starts, and the caller is finished only if it is still running
								// and finishActivity is true.
								case 1:
									ChatScene.startChat(context, scene);
									dialog.dismiss();
									if (activity1 != null && !activity1.isFinishing() && finishActivity) {
										activity1.finish();
									}
									break;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.handleMessage(msg);
					}
				};
				// Only a non-null session leads on to the chat; a null one shows an error. The AppSD
				// argument and the requestNet flag are not used.
				PMBiz.getPrvtPMSByUser(scene.Id, scene.FrMsid, scene.DstSid, new PMBiz.IGetAPPSDByIDApiCallBack() {
					@Override
					public void onSuccess(AppSD isSuccess, PMSessionResult iPMSession, boolean requestNet) {
						if (iPMSession != null) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} else {
							AppUtil.toError(dialog, "会话不存在。");
						}
					}

					@Override
					public void onResultError(Exception msg) {
						AppUtil.toError(dialog, msg.getMessage());
					}

					@Override
					public void onError(Throwable msg) {
						AppUtil.toError(dialog, msg.getMessage());
					}
				});
			}else{
				// Direct path: the chat opens at once, and the caller is finished right after
				// under the same conditions as the handler path.
				ChatScene.startChat(context, scene);
				if (activity != null && !activity.isFinishing()&&finishActivity) {
					activity.finish();
				}
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public static void runGroupNotifyActy(Activity activity){
		Intent it = new Intent(activity, GroupNotifyActivity.class);
		// No extras; GroupNotifyActivity loads its own data.
		activity.startActivity(it);
	}
	public static void runGroupInviteActy(Activity activity,UserRequest userRequest){
		Intent it = new Intent(activity,GroupNotifyItemDetialActivity.class);
		// The UserRequest goes under extra_data for the detail screen.
		it.putExtra("extra_data",userRequest);
		activity.startActivity(it);
	}
	public static void runGroupAtributeActy(Context activity,long _Id,int Type){
		// Type 1 treats _Id as a pmsid, and Type 2 treats it as a group id; any other Type starts
		// nothing and reports nothing.
		switch (Type){
			case 1:
				Intent it = GroupNumberSettingDetail.newIntentByPmsid(activity,_Id);
				activity.startActivity(it);
				break;
			case 2:
				Intent it2 = GroupNumberSettingDetail.newIntentByGid(activity,_Id);
				activity.startActivity(it2);
				break;
		}
	}
	public static void runAddFriendBySearch(Context activity){
		Intent it = new Intent(activity,AddBySearchActivity.class);
		// TYPE_ADD_FRIEND searches for friends to add and needs no result. TYPE_GET_USER, used by
		// runInviteBySearch, is an invite that returns a result under requestCode.
		it.putExtra("extra_type",AddBySearchActivity.TYPE_ADD_FRIEND);
		// The title is passed under extra_title for the search screen to show.
		it.putExtra("extra_title","搜索好友");
		activity.startActivity(it);
		AppUtil.startActivityAnim(activity);
	}
	public static void runInviteBySearch(Activity activity, int requestCode){
		Intent it = new Intent(activity,AddBySearchActivity.class);
		// TYPE_GET_USER is paired with startActivityForResult, so the chosen user returns to the
		// caller under requestCode.
		it.putExtra("extra_type",AddBySearchActivity.TYPE_GET_USER);
		it.putExtra("extra_title","手动邀请");
		activity.startActivityForResult(it, requestCode);
		AppUtil.startActivityAnim(activity);
	}

	/**
	 * 请使用 UriHelper.raiseChat();
	  * @param context
	 */
	public static void runMyPMSessionList(Context context) {
		// Delegates to UriHelper.raiseChat and then plays the transition animation.
		UriHelper.raiseChat(context);
		AppUtil.startActivityAnim(context);
	}

	public static void runSubscriAttribute(Context context,long mpAccoundID,MPAccount mpaccount){
		Intent it = new Intent(context,SubscriptionAttributeActivity.class);
		// The account id is a long under extra_type, so the target must read it with getLongExtra;
		// when mpaccount is null the MPAccount extra is absent and only the id is sent.
		it.putExtra("extra_type",mpAccoundID);
		if (mpaccount!=null)
			it.putExtra("MPAccount",mpaccount);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}
}
