package com.belmerex.api.util;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户信息对象
 */

public class UserInfo{
	/**
	 * Static and mutable, so it is shared by all instances; getUserInfoJson writes its current
	 * value under "network", and a change affects every later call.
	 */
	public static String NETWORK="out";

	/**
	 * Defaults to "-1" rather than empty, as role and loginMode default to -1.
	 */
	private String userId ="-1";//用户ID（注册帐号）
	private String userName ="";//用户名（手机号）
	private String userPwd="";//用户密码
	private String nickname="";//用户昵称
	private String deviceIp ="";//设备ip
	private String deviceMac = "";
	private boolean autoLogin = false;//是否自动登录
	private boolean isLogout = false;//是否清除登录信息
	private int admin = 0;//主从账号标记
	private String session = "";
	private String downPath = "";//用户配置的下载路径，为空时使用默认路径
	private String deviceModel = "";
	private String cameraIPAdd = "";//用户查找到的IPC地址;
	private int loginMode = -1;//用户登陆类型；因有些接口不能依据用户名和密码区分用户种类；添加此项进行区分；
	private String phoneNumber;//用户手机号
	private String nodeSn;//Node设备硬件识别符
	private String nodeBaseUrl;//Node设备接口BaseUrl
	private String nodeName;//Node设备识别名
	private String gateway;//公网IP
	private String token;//公网token
	private int role=-1;//角色usertype
	/**
	 * Raw JSON text; getUserInfoJson reads it and adds keys to a parsed copy, leaving the stored
	 * string unchanged.
	 */
	private String UserInfoJson = "";
	private String expertRank;
	/**
	 * These vip and expert values are kept as Strings with "0" defaults and are never parsed in
	 * this class.
	 */
	private String vip="0";
	private String expireDate="";
	private String poster="";
	private String expertVip="0";//解答次数
	private String expertVipPrice="0";//解答金额积分
	private String expertGoldVipPrice="0";//解答金额积分
	private String summary="";
	private String organkind="";//学校类别
	private String organid="0";
	private String avatar;
	private List<RelationsUtil> relations;
	private List<SubjectsUtil> subjects;
	private List<GradesUtil> grades;
	private String accountStatus="";

	public String getExpertGoldVipPrice() {
		return expertGoldVipPrice;
	}

	public void setExpertGoldVipPrice(String expertGoldVipPrice) {
		this.expertGoldVipPrice = expertGoldVipPrice;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getExpertVip() {
		return expertVip;
	}

	public void setExpertVip(String expertVip) {
		this.expertVip = expertVip;
	}

	public String getExpertVipPrice() {
		return expertVipPrice;
	}

	public void setExpertVipPrice(String expertVipPrice) {
		this.expertVipPrice = expertVipPrice;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getExpertRank() {
		return expertRank;
	}

	public void setExpertRank(String expertRank) {
		this.expertRank = expertRank;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOrganid() {
		return organid;
	}

	public void setOrganid(String organid) {
		this.organid = organid;
	}

	public List<RelationsUtil> getRelations() {
		return relations;
	}

	public void setRelations(List<RelationsUtil> relations) {
		this.relations = relations;
	}

	public String getOrgankind() {
		return organkind;
	}

	public void setOrgankind(String organkind) {
		this.organkind = organkind;
	}

	public List<SubjectsUtil> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<SubjectsUtil> subjects) {
		this.subjects = subjects;
	}

	public List<GradesUtil> getGrades() {
		return grades;
	}

	public void setGrades(List<GradesUtil> grades) {
		this.grades = grades;
	}



	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getNodeSn() {
		return nodeSn;
	}

	public void setNodeSn(String nodeSn) {
		this.nodeSn = nodeSn;
	}

	public String getNodeBaseUrl() {
		return nodeBaseUrl;
	}

	public void setNodeBaseUrl(String nodeBaseUrl) {
		this.nodeBaseUrl = nodeBaseUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	//0-Node账号登陆；1-服务器账号登陆；
	public int getLoginMode() {
		return loginMode;
	}
	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Parses the stored text fresh on every call, then adds or replaces network, deviceType,
	 * version, versionCode, versionName and poster. For example, stored {"a":1} comes back with
	 * key a plus those six keys. If parsing or a put fails, the stored text is returned unchanged
	 * and has none of the added keys.
	 */
	public String getUserInfoJson() {
		String result="";
		try {
			JSONObject jsonObject = new JSONObject(UserInfoJson);
			jsonObject.put("network", NETWORK);
			jsonObject.put("deviceType","android");
			jsonObject.put("version", "beta");
			jsonObject.put("versionCode", 1);
			jsonObject.put("versionName", "1.0.0");
			jsonObject.put("poster", poster);
			result=jsonObject.toString();
		}catch (JSONException e){
			e.printStackTrace();
			result=UserInfoJson;
		}
		return result;

	}

	public void setUserInfoJson(String userInfoJson) {
		UserInfoJson = userInfoJson;
	}

	public void setCameraIPAdd(String ipAdd){
		cameraIPAdd = ipAdd;
	}
	public String getCameraIPAdd(){
		return cameraIPAdd;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getDeviceMac() {
		// An empty or null value is returned as is, since TextUtils.isEmpty treats both as empty;
		// any other value is lower-cased on read as well as on write.
		if(!TextUtils.isEmpty(deviceMac)){
			return deviceMac.toLowerCase();
		}
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		// Stores the value lower-cased, so "AA:BB:CC" is kept as "aa:bb:cc"; null or empty is
		// stored unchanged.
		if(!TextUtils.isEmpty(deviceMac)){
			this.deviceMac = deviceMac.toLowerCase();
		}else{
			this.deviceMac = deviceMac;
		}
	}
	public String getDeviceIp() {
		return deviceIp;
	}
	public void setDeviceIp(String deviceIp) {
		if(deviceIp.contains("http://")){
			this.deviceIp = deviceIp.replace("http://","");
		}else{
			this.deviceIp = deviceIp;
		}

	}

	public String getRealIP(){
		String realIp = deviceIp;
		int index = deviceIp.lastIndexOf(":");
		if(index > 0){
			realIp = deviceIp.substring(0,index);
		}
		return realIp;
	}

	public String getBaseUrl(){
		String baseUrl = "";
		if(deviceIp.contains("http://")){
			baseUrl = deviceIp;
		}else{
			baseUrl = "http://" + deviceIp;
		}

		return baseUrl;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isLogout() {
		return isLogout;
	}
	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}

	public int getAdmin() {
		return admin;
	}
	public void setAdmin(int admin) {
		this.admin = admin;
	}
	/**
	 * Only the value 1 counts; any other number, including the default 0, gives false.
	 */
	public boolean isAdmin(){
		return admin == 1;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public String getDownPath(){
		return downPath;
	}
	public void setDownPath(String downPath){
		this.downPath = downPath;
	}
	public String getDeviceModel(){
		return deviceModel;
	}
	public void setDeviceModel(String model){
		deviceModel = model;
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Overwrites this instance with the other's values through direct field access, so userInfo
	 * must not be null. Fields not assigned here keep their own values: nodeName,
	 * expertGoldVipPrice, summary, organkind, organid, avatar, accountStatus and the three lists.
	 */
	public void addAll(UserInfo userInfo){
		this.userId = userInfo.userId;
		this.userName = userInfo.userName;
		this.userPwd = userInfo.userPwd;
        this.nickname = userInfo.nickname;
		this.deviceIp = userInfo.deviceIp;
		this.deviceMac = userInfo.deviceMac;
		this.autoLogin = userInfo.autoLogin;
		this.isLogout = userInfo.isLogout;
		this.admin = userInfo.admin;
		this.session = userInfo.session;
		this.downPath = userInfo.downPath;
		this.deviceModel =userInfo.deviceModel;
		this.cameraIPAdd = userInfo.cameraIPAdd;
		this.loginMode = userInfo.loginMode;
		this.phoneNumber = userInfo.phoneNumber;
		this.nodeSn = userInfo.nodeSn;
		this.nodeBaseUrl = userInfo.nodeBaseUrl;
		this.gateway = userInfo.gateway;
		this.token = userInfo.token;
        this.role = userInfo.role;
        this.UserInfoJson = userInfo.UserInfoJson;
		this.expertRank = userInfo.expertRank;
		this.vip = userInfo.vip;
		this.expireDate = userInfo.expireDate;
		this.poster = userInfo.poster;
		this.expertVip = userInfo.expertVip;
		this.expertVipPrice = userInfo.expertVipPrice;
	}

	@Override
	public String toString() {
		// Builds a debug string of the login, device and connection fields plus role and the
		// stored JSON. Profile fields such as vip, avatar or the lists are not included.
		return "UserInfo{" +
				"userId=" + userId +
				", userName='" + userName + '\'' +
				", userPwd='" + userPwd + '\'' +
				", nickname='" + nickname + '\'' +
				", deviceIp='" + deviceIp + '\'' +
				", deviceMac='" + deviceMac + '\'' +
				", autoLogin=" + autoLogin +
				", isLogout=" + isLogout +
				", admin=" + admin +
				", session='" + session + '\'' +
				", downPath='" + downPath + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", cameraIPAdd='" + cameraIPAdd + '\'' +
				", loginMode=" + loginMode +
				", phoneNumber='" + phoneNumber + '\'' +
				", nodeSn='" + nodeSn + '\'' +
				", nodeBaseUrl='" + nodeBaseUrl + '\'' +
				", gateway='" + gateway + '\'' +
				", token='" + token + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", role=" + role +
                ", UserInfoJson='" + UserInfoJson + '\'' +
				'}';
	}
}
