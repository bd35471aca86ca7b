/*
 * Builds a flat user record from one of two source objects and then exposes each field through a
 * get/set pair. Each addOldObject overload copies the source's getter values into this instance
 * and derives role and admin from the source's user type. Any value already held is overwritten,
 * so calling it again replaces the earlier copy. The overload taking extra arguments uses the
 * given nickname and avatar instead of reading them from the source, and does not assign subject.
 * No field is validated, so setters store nulls and any text as given.
 */
package com.belmerex.api.util;

public class NewUserInfoUtil {

    private String userId;
    private String username;
    private String mobile;
    private String userType;
    private String creationDate;
    private String accountStatus;
    private String lastLogin;
    private String isDelete;
    private String access_token;
    private String sn;
    private String organId;
    private String nickname;
    private String role;
    private String accountname;
    /**
     * An int flag of 0 or 1 when filled by addOldObject, while role beside it is kept as a String.
     */
    private int admin;
    private String avatar;
    private String organName;
    private String subject;

    //添加旧对象
    public void addOldObject(UserInfoUtil mUserInfoUtil, String nickname, String avatar) {
        // Copies from the source's getters. The nickname and avatar arguments replace the source's
        // values, and subject is not assigned, so it keeps any earlier value.
        this.userId = mUserInfoUtil.getUserId();
        // username receives the source's user id, while accountname further down receives the
        // source's username.
        this.username = mUserInfoUtil.getUserId();
        this.mobile = mUserInfoUtil.getMobile();
        this.userType = mUserInfoUtil.getUserType();
        this.creationDate = mUserInfoUtil.getCreationDate();
        this.accountStatus = mUserInfoUtil.getAccountStatus();
        this.lastLogin = mUserInfoUtil.getLastLogin();
        this.isDelete = mUserInfoUtil.getIsDelete();
        this.access_token = mUserInfoUtil.getAccess_token();
        this.sn = mUserInfoUtil.getSn();
        this.organId = mUserInfoUtil.getOrganId();
        this.nickname = nickname;
        // Role is derived, not copied: user type "1" gives role "2", and every other type gives
        // "1". getUserType() must return non-null, or equals throws a NullPointerException.
        this.role = mUserInfoUtil.getUserType().equals("1") ? "2" : "1";
        this.accountname = mUserInfoUtil.getUsername();
        // admin is 1 only for user type "4" and 0 otherwise, so type "4" ends up with role "1" and
        // admin 1.
        this.admin = mUserInfoUtil.getUserType().equals("4") ? 1 : 0;
        this.avatar = avatar;
        this.organName = mUserInfoUtil.getOrganName();
    }
    /**
     * Same copy and derivation as the other overload, but nickname, avatar and subject all come
     * from the source.
     */
    public void addOldObject(LoginUserInfoUtil mLoginUserInfoUtil) {
        this.userId = mLoginUserInfoUtil.getUserId();
        this.username = mLoginUserInfoUtil.getUserId();
        this.mobile = mLoginUserInfoUtil.getMobile();
        this.userType = mLoginUserInfoUtil.getUserType();
        this.creationDate = mLoginUserInfoUtil.getCreationDate();
        this.accountStatus = mLoginUserInfoUtil.getAccountStatus();
        this.lastLogin = mLoginUserInfoUtil.getLastLogin();
        this.isDelete = mLoginUserInfoUtil.getIsDelete();
        this.access_token = mLoginUserInfoUtil.getAccess_token();
        this.sn = mLoginUserInfoUtil.getSn();
        this.organId = mLoginUserInfoUtil.getOrganId();
        this.nickname = mLoginUserInfoUtil.getNickname();
        // Same mapping as above: type "1" gives "2", any other type gives "1", and a null type
        // throws.
        this.role = mLoginUserInfoUtil.getUserType().equals("1") ? "2" : "1";
        this.accountname = mLoginUserInfoUtil.getUsername();
        this.admin = mLoginUserInfoUtil.getUserType().equals("4") ? 1 : 0;
        this.avatar = mLoginUserInfoUtil.getAvatar();
        this.organName = mLoginUserInfoUtil.getOrganName();
        this.subject = mLoginUserInfoUtil.getSubject();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getAdmin() {
        return admin;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
