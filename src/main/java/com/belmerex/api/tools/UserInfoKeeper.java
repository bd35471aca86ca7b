/*
 * Persists the signed-in user's profile and settings in one SharedPreferences file named
 * UserInformation, and reads them back either as a whole UserInfo or as single typed values under
 * the public key constants. Every public method first replaces a null Context with the context
 * captured from the engine when the class loads, then opens the same file, so the whole-profile
 * and single-key methods share one store. Writes go through an Editor and are committed
 * synchronously, and the method returns commit's result. Reading the whole profile fills
 * AccountHelper's shared UserInfo when one exists, so callers see its fields updated in place.
 * List fields round-trip as Gson JSON text.
 */
package com.belmerex.api.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.util.GradesUtil;
import com.belmerex.api.util.RelationsUtil;
import com.belmerex.api.util.SubjectsUtil;
import com.belmerex.api.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members are static; apart from the constants, the only field is the fallback context.
 */
public class UserInfoKeeper {

	/**
	 * Name of the one preferences file that every method opens; renaming it makes previously saved
	 * values unreachable to this class.
	 */
	private static final String DB_NAME_USER_INFO = "UserInformation";

	/**
	 * Keys are used exactly as given, with no suffix appended anywhere in this class, so the file
	 * holds one set of values at a time. Each key must be read with the same type it was written
	 * with, because a mismatched SharedPreferences getter throws ClassCastException.
	 */
	public static final String KEY_USER_ID = "UserID_";
	public static final String KEY_USER_NAME = "UserName_";
	public static final String KEY_USER_PWD = "UserPassWord_";
	public static final String KEY_DEVICE_IP = "DeviceIP_";
	public static final String KEY_DEVICE_MAC = "DeviceMac_";
	public static final String KEY_IS_LOGIN = "isLogin_";
	public static final String KEY_AUTO_LOGIN = "IsAuto_";
	public static final String KEY_IS_LOGOUT = "IsLogout_";
	public static final String KEY_ADMIN_FLAG = "IsAdmin";
	public static final String KEY_SESSION = "Session";// 手机当前网络SessionID
	public static final String KEY_ROLE = "Role";
	public static final String KEY_USER_INFO_JSON = "UserInfoJson";
	public static final String KEY_SUBJECTS = "subjects_";
	public static final String KEY_GRADES = "grades_";
	public static final String KEY_RELATIONS = "relations";
	public static final String KEY_ORGANKIND = "organkind_";
	public static final String KEY_ORGANID = "organid_";
	public static final String KEY_USER_NICKNAME = "NickName_";
	public static final String KEY_LOGIN_MODE = "LoginMode_";
	public static final String KEY_PHONE_NUMBER = "PhoneNumber_";
	public static final String KEY_NODE_GATEWAY = "NODEgateway_";
	public static final String KEY_NODE_BASE_URL = "NodeBaseUrl_";
	public static final String KEY_NODE_SN = "NodeSn_";
	public static final String KEY_CLOUD_TOKEN = "CloudToken_";
	public static final String KEY_NODE_NAME = "NodeName_";
	public static final String KEY_DOWNLOAD_PATH = "SavePath";
	public static final String DOWNLOAD_PATH_NO_SDCARD = "NoSDCard";
	public static final String KEY_DEVICE_MODEL = "DeviceModel";
	public static final String KEY_LOGCAT_STATUS = "logcat_";
	public static final String KEY_DOWNLOAD_CACHE_VIDEO = "download_cache_video";
	public static final String KEY_CAMERA_IP = "CameraIP_";
	public static final String KEY_AVATAR = "avatar_";
	public static final String KEY_EXPERT_RANK = "expertRank_";
	public static final String KEY_USER_DIRECT_ID = "direct_id_";
	public static final String KEY_USER_DIRECT_RTMP = "direct_rtmp_";
	public static final String KEY_SERVER_TYPE = "ServerType_";
	public static final String KEY_ACCOUNT_STATUS = "accountStatus_";
	public static final String KEY_VIP = "vip_";
	public static final String KEY_EXPIRE_DATE = "expireDate_";
	public static final String KEY_POSTER = "poster_";
	public static final String KEY_EXPERTVIP = "expertVip_";
	public static final String KEY_EXPERTVIPPRICE = "expertVipPrice_";
	public static final String KEY_EXPERTGOLDVIPPRICE = "expertGoldVipPrice_";
	public static final String KEY_SUMMARY = "summary_";
	public static final String KEY_UPDATE_VERSION_APK = "updata_apk";

	/**
	 * 默认登录用户id
	 */
	public static final String DEFAULT_USER_ID = "-1";
	/**
	 * 默认登录用户名
	 */
	public static final String DEFAULT_USER_NAME = "";
	/**
	 * 默认登录密码
	 */
	public static final String DEFAULT_USER_PWD = "";
	/**
	 * 默认电视机IP
	 */
	public static final String DEFAULT_DEVICE_IP = "";
	/**
	 * 默认电视机MAC
	 */
	public static final String DEFAULT_DEVICE_MAC = "";
	/**
	 * 默认电视机自动登录
	 */
	public static final boolean DEFAULT_AUTO_LOGIN = true;
	/**
	 * 默认电视机是否注销
	 */
	public static final boolean DEFAULT_IS_LOGOUT = false;
	/**
	 * 默认电视机是否管理员登录
	 */
	public static final int DEFAULT_ADMIN_FLAG = 0;
	/**
	 * 默认session
	 */
	public static final String DEFAULT_SESSION = "";
	/**
	 * 默认SDcard下下载文件夹名
	 */
	public static final String DEFAULT_DOWNLOAD_STORE_PATH = "/WeiLuBo";
	/**
	 * 默认下载目录
	 */
	public static final String DEFAULT_DOWNLOAD_PATH = "";
	/**
	 * 默认电视机型号
	 */
	public static final String DEFAULT_DEVICE_MODEL = "";
	/**
	 * 默认摄像设备ip地址
	 */
	public static final String DEFAULT_CAMERA_IP = "";

	/**
	 * Context
	 */
	private static Context mContext = BelmerexEngineImpl.mContext;
	/**
	 * 保存UserInfo到SharedPreferences文件
	 */
	public static boolean writeUserInfo(Context context, UserInfo info) {

		// A null context falls back to mContext, which holds whatever BelmerexEngineImpl.mContext
		// referred to when this class was initialized; later reassignments of that field are not
		// seen here.
		if (context == null) {
			context = mContext;
		}

		// Returns false without touching storage when no context is available or there is nothing
		// to save.
		if ((context == null) || (info == null)) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		Editor editor = preferences.edit();
		// Fields written without a null check go through putString even when null; under the
		// Editor contract a null string removes the key, so a later read falls back to its
		// default.
		editor.putString(KEY_USER_ID, info.getUserId());
		editor.putString(KEY_USER_NAME, info.getUserName());
		// The password is not kept on the device: nothing reads it back.
		editor.remove(KEY_USER_PWD);
		editor.putString(KEY_DEVICE_IP, info.getDeviceIp());
		// Role and login mode are stored as ints; readUserInfo returns -1 for either when it is
		// absent.
		editor.putInt(KEY_ROLE, info.getRole());
		editor.putString(KEY_USER_INFO_JSON, info.getUserInfoJson());
		editor.putString(KEY_USER_NICKNAME, info.getNickname());
		editor.putInt(KEY_LOGIN_MODE, info.getLoginMode());
		editor.putString(KEY_PHONE_NUMBER, info.getPhoneNumber());
		editor.putString(KEY_CLOUD_TOKEN, info.getToken());
		editor.putString(KEY_NODE_NAME, info.getNodeName());
		editor.putString(KEY_AVATAR, info.getAvatar());
		editor.putString(KEY_EXPERT_RANK, info.getExpertRank());
		editor.putString(KEY_ACCOUNT_STATUS, info.getAccountStatus());

		// The next six values are written only when non-null, so a null field leaves the
		// previously saved value in place rather than clearing it.
		if(info.getCameraIPAdd() != null) {
			editor.putString(KEY_CAMERA_IP,info.getCameraIPAdd());
		}
		if(info.getDownPath() != null) {
			editor.putString(KEY_DOWNLOAD_PATH, info.getDownPath());
		}
		if(info.getDeviceModel() != null) {
			editor.putString(KEY_DEVICE_MODEL, info.getDeviceModel());
		}
		// Gson serializes each list into a JSON array string; readUserInfo parses that array
		// element by element to rebuild it.
		if(info.getSubjects() != null){
			editor.putString(KEY_SUBJECTS, GsonTools.getInstance().toJson(info.getSubjects()));
		}
		if(info.getGrades() != null){
			editor.putString(KEY_GRADES, GsonTools.getInstance().toJson(info.getGrades()));
		}
		if(info.getRelations() != null){
			editor.putString(KEY_RELATIONS, GsonTools.getInstance().toJson(info.getRelations()));
		}
		editor.putString(KEY_ORGANKIND, info.getOrgankind());
		editor.putString(KEY_ORGANID, info.getOrganid());

		editor.putString(KEY_VIP,info.getVip());
		editor.putString(KEY_EXPIRE_DATE,info.getExpireDate());
		editor.putString(KEY_POSTER,info.getPoster());
		editor.putString(KEY_EXPERTVIP,info.getExpertVip());
		editor.putString(KEY_EXPERTVIPPRICE,info.getExpertVipPrice());
		editor.putString(KEY_EXPERTGOLDVIPPRICE,info.getExpertGoldVipPrice());
		editor.putString(KEY_SUMMARY,info.getSummary());

		// commit applies every put and remove above atomically and synchronously, and returns
		// false if writing to storage failed.
		return editor.commit();
	}

	/**
	 * 清除SharedPreferences文件中的UserInfo
	 */
	public static boolean clearUserInfo(Context context) {
		if (context == null) {
			context = mContext;
		}
		SharedPreferences preferences = context.getSharedPreferences(DB_NAME_USER_INFO, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		// clear removes every key in the file, not only the UserInfo fields. This includes the
		// download path, the camera IP and the flags set through the single-key writers.
		editor.clear();

		return editor.commit();
	}

	/**
	 * 保存一个String类型到SharedPreferences文件
	 */
	public static boolean writeUserInfo(Context context, String key,
			String value) {

		if (context == null) {
			context = mContext;
		}

		// A null value returns false and leaves the stored value unchanged, unlike a null field in
		// the UserInfo writer, which removes its key.
		if ((context == null) || (key == null) || (value == null)) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		Editor editor = preferences.edit();
		editor.putString(key, value);

		return editor.commit();
	}

	/**
	 * 保存一个int类型到SharedPreferences文件
	 */
	public static boolean writeUserInfo(Context context, String key, int value) {

		// Overload resolution picks this method for int arguments, e.g. writeUserInfo(ctx,
		// KEY_ROLE, 2). Passing 2L selects the long overload and stores a long, which
		// readUserInfo(ctx, KEY_ROLE, -1) then cannot read as an int.
		if (context == null) {
			context = mContext;
		}

		if ((context == null) || (key == null)) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		Editor editor = preferences.edit();
		editor.putInt(key, value);

		return editor.commit();
	}

	/**
	 * 保存一个long类型到SharedPreferences文件
	 */
	public static boolean writeUserInfo(Context context, String key, long value) {

		if (context == null) {
			context = mContext;
		}

		if ((context == null) || (key == null)) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		Editor editor = preferences.edit();
		// Stored with putLong, so only the long readUserInfo overload can read it back.
		editor.putLong(key, value);

		return editor.commit();
	}

	/**
	 * 保存一个boolean类型到SharedPreferences文件
	 */
	public static boolean writeUserInfo(Context context, String key,
			boolean value) {

		if (context == null) {
			context = mContext;
		}

		if ((context == null) || (key == null)) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		Editor editor = preferences.edit();
		// KEY_AUTO_LOGIN and KEY_IS_LOGOUT are read by the whole-profile reader with getBoolean,
		// and the UserInfo writer does not write them, so they reach the file only through this
		// overload.
		editor.putBoolean(key, value);

		return editor.commit();
	}

	/**
	 * 读取SharedPreferences文件中的UserInfo
	 */
	public static UserInfo readUserInfo(Context context) {
		if (context == null) {
			context = mContext;
		}

		// Returns null, not an empty UserInfo, when no context can be found.
		if (context == null) {
			return null;
		}
		// When AccountHelper already holds a UserInfo, that object is updated in place and
		// returned, so every holder of it sees the stored values. Otherwise a fresh object is
		// filled and returned; this method does not store it in AccountHelper.
		UserInfo mUserInfo = AccountHelper.mUserInfo == null ? new UserInfo() : AccountHelper.mUserInfo;
		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		// A missing user id reads as -1, so comparing against DEFAULT_USER_ID tells a never-saved
		// profile from a saved one.
		mUserInfo.setUserId(preferences.getString(KEY_USER_ID, DEFAULT_USER_ID));
		mUserInfo.setUserName(preferences.getString(KEY_USER_NAME,
				DEFAULT_USER_NAME));
		// The UserInfo writer removes this key, so this yields the empty default unless a password
		// was saved through the single-key String writer.
		mUserInfo.setUserPwd(preferences.getString(KEY_USER_PWD,
				DEFAULT_USER_PWD));
		mUserInfo.setDeviceIp(preferences.getString(KEY_DEVICE_IP,
				DEFAULT_DEVICE_IP));
		// MAC, auto-login, logout, admin flag and session are not written by the UserInfo writer.
		// Their values come only from the single-key overloads, or from the defaults declared
		// above when never set.
		mUserInfo.setDeviceMac(preferences.getString(KEY_DEVICE_MAC,
				DEFAULT_DEVICE_MAC));
		mUserInfo.setAutoLogin(preferences.getBoolean(KEY_AUTO_LOGIN,
				DEFAULT_AUTO_LOGIN));
		mUserInfo.setLogout(preferences.getBoolean(KEY_IS_LOGOUT,
				DEFAULT_IS_LOGOUT));
		mUserInfo
				.setAdmin(preferences.getInt(KEY_ADMIN_FLAG, DEFAULT_ADMIN_FLAG));
		mUserInfo.setSession(preferences.getString(KEY_SESSION, DEFAULT_SESSION));
		mUserInfo.setDownPath(preferences.getString(KEY_DOWNLOAD_PATH, DEFAULT_DOWNLOAD_PATH));
		mUserInfo.setDeviceModel(preferences.getString(KEY_DEVICE_MODEL, DEFAULT_DEVICE_MODEL));
		mUserInfo.setCameraIPAdd(preferences.getString(KEY_CAMERA_IP, DEFAULT_CAMERA_IP));
		mUserInfo.setRole(preferences.getInt(KEY_ROLE, -1));
		mUserInfo.setUserInfoJson(preferences.getString(KEY_USER_INFO_JSON, DEFAULT_USER_NAME));
		mUserInfo.setNickname(preferences.getString(KEY_USER_NICKNAME, ""));
		mUserInfo.setLoginMode(preferences.getInt(KEY_LOGIN_MODE, -1));
		mUserInfo.setPhoneNumber(preferences.getString(KEY_PHONE_NUMBER, ""));
		// Base URL, serial and gateway are likewise set only through the single-key writers.
		mUserInfo.setNodeBaseUrl(preferences.getString(KEY_NODE_BASE_URL, ""));
		mUserInfo.setNodeSn(preferences.getString(KEY_NODE_SN, ""));
		mUserInfo.setGateway(preferences.getString(KEY_NODE_GATEWAY, ""));
		mUserInfo.setToken(preferences.getString(KEY_CLOUD_TOKEN, ""));
		mUserInfo.setNodeName(preferences.getString(KEY_NODE_NAME, ""));
		mUserInfo.setAvatar(preferences.getString(KEY_AVATAR, ""));
		// Expert rank, account status, VIP flags and prices default to the string "0" rather than
		// an empty string, so a missing value still converts to zero if a caller parses it.
		mUserInfo.setExpertRank(preferences.getString(KEY_EXPERT_RANK, "0"));
		mUserInfo.setAccountStatus(preferences.getString(KEY_ACCOUNT_STATUS,"0"));
		mUserInfo.setVip(preferences.getString(KEY_VIP,"0"));
		mUserInfo.setExpireDate(preferences.getString(KEY_EXPIRE_DATE,""));
		mUserInfo.setPoster(preferences.getString(KEY_POSTER,""));
		mUserInfo.setExpertVip(preferences.getString(KEY_EXPERTVIP,"0"));
		mUserInfo.setExpertVipPrice(preferences.getString(KEY_EXPERTVIPPRICE,"0"));
		mUserInfo.setExpertGoldVipPrice(preferences.getString(KEY_EXPERTGOLDVIPPRICE,"0"));
		mUserInfo.setSummary(preferences.getString(KEY_SUMMARY,""));
		String subjectsStr = preferences.getString(KEY_SUBJECTS, "");
		String gradesStr = preferences.getString(KEY_GRADES, "");
		String relationsStr = preferences.getString(KEY_RELATIONS, "");
		// Each list is rebuilt only when its stored text is non-empty; otherwise the setter is
		// skipped and a reused AccountHelper instance keeps the list it already held. A saved
		// empty list, stored as [], passes this check and sets an empty list.
		if (!TextUtils.isEmpty(subjectsStr)){
			List<SubjectsUtil> subjectUtilses = new ArrayList<>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(subjectsStr);
				for(int i = 0;i < jsonArray.length() ; ++i){
					// getString returns each array element's JSON text, which Gson maps onto one
					// SubjectsUtil. For a saved array of two objects that is two calls and a list
					// of two.
					SubjectsUtil mSubjectsUtil = GsonTools.getInstance().fromJson(jsonArray.getString(i),SubjectsUtil.class);
					subjectUtilses.add(mSubjectsUtil);
				}
			} catch (JSONException e) {
				// A parse failure is only logged; the list built so far, possibly empty or
				// partial, is still set below.
				e.printStackTrace();
			}
			mUserInfo.setSubjects(subjectUtilses);
		}
		if(!TextUtils.isEmpty(gradesStr)){
			List<GradesUtil> gradesUtils = new ArrayList<>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(gradesStr);
				for(int i = 0;i < jsonArray.length() ; ++i){
					GradesUtil mGradesUtil = GsonTools.getInstance().fromJson(jsonArray.getString(i),GradesUtil.class);
					gradesUtils.add(mGradesUtil);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUserInfo.setGrades(gradesUtils);
		}
		// Relations go through the same parse-and-set steps as subjects and grades, producing
		// RelationsUtil objects.
		if(!TextUtils.isEmpty(relationsStr)){
			List<RelationsUtil> relationsUtils = new ArrayList<>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(relationsStr);
				for(int i = 0;i < jsonArray.length() ; ++i){
					RelationsUtil mRelationsUtil = GsonTools.getInstance().fromJson(jsonArray.getString(i),RelationsUtil.class);
					relationsUtils.add(mRelationsUtil);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUserInfo.setRelations(relationsUtils);
		}
		mUserInfo.setOrgankind(preferences.getString(KEY_ORGANKIND, ""));
		// Organ id defaults to "0", while organ kind defaults to an empty string.
		mUserInfo.setOrganid(preferences.getString(KEY_ORGANID, "0"));

		return mUserInfo;
	}

	/**
	 * 读取SharedPreferences文件中的一个String类型
	 */
	public static String readUserInfo(Context context, String key,
			String defValue) {

		if (context == null) {
			context = mContext;
		}

		// Unlike the long, int and boolean overloads, which return defValue here, this overload
		// returns null when the context or key is missing.
		if ((context == null) || (key == null)) {
			return null;
		}

		// A null defValue is first replaced by the key's declared default. For example,
		// readUserInfo(ctx, KEY_SESSION, null) yields an empty string when no session is stored,
		// while the same call with KEY_AVATAR yields null.
		String returnValue = getDefaultValueByKey(key, defValue);

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		// A stored value wins even when it is an empty string; the default applies only when the
		// key is absent.
		returnValue = preferences.getString(key, returnValue);

		return returnValue;
	}

	/**
	 * 读取SharedPreferences文件中的一个long类型
	 */
	public static long readUserInfo(Context context, String key, long defValue) {

		if (context == null) {
			context = mContext;
		}

		// A missing context or key returns defValue as given.
		if ((context == null) || (key == null)) {
			return defValue;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		return preferences.getLong(key, defValue);
	}

	/**
	 * 读取SharedPreferences文件中的一个int类型
	 */
	public static int readUserInfo(Context context, String key, int defValue) {

		if (context == null) {
			context = mContext;
		}

		if ((context == null) || (key == null)) {
			return defValue;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		// A key saved with putLong, for example through a 2L argument, makes this getInt throw
		// ClassCastException instead of returning defValue.
		return preferences.getInt(key, defValue);
	}

	/**
	 * 读取SharedPreferences文件中的一个boolean类型
	 */
	public static boolean readUserInfo(Context context, String key,
			boolean defValue) {

		if (context == null) {
			context = mContext;
		}

		if ((context == null) || (key == null)) {
			return defValue;
		}

		SharedPreferences preferences = context.getSharedPreferences(
				DB_NAME_USER_INFO, Context.MODE_APPEND);

		return preferences.getBoolean(key, defValue);
	}

	/**
	 * Supplies a fallback only when the caller passed null; a non-null defValue, even an empty
	 * one, is returned as is.
	 */
	private static String getDefaultValueByKey(String key, String defValue) {
		String returnValue = defValue;

		// Six keys have a declared default, and each of those defaults is an empty string. Any
		// other key keeps null, so the caller receives null when that key is missing.
		if (defValue == null) {
			if (key.equals(KEY_USER_NAME)) {
				returnValue = DEFAULT_USER_NAME;
			} else if (key.equals(KEY_USER_PWD)) {
				returnValue = DEFAULT_USER_PWD;
			} else if (key.equals(KEY_DEVICE_IP)) {
				returnValue = DEFAULT_DEVICE_IP;
			} else if (key.equals(KEY_DEVICE_MAC)) {
				returnValue = DEFAULT_DEVICE_MAC;
			} else if (key.equals(KEY_SESSION)) {
				returnValue = DEFAULT_SESSION;
			} else if (key.equals(KEY_DOWNLOAD_PATH)) {
				returnValue = DEFAULT_DOWNLOAD_PATH;
			}
		}

		return returnValue;
	}
}
