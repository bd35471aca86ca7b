/*
 * Read-only user record with the same string fields as LoginUserInfoUtil, minus avatar, nickname
 * and subject. No method of the class assigns a field, so each getter returns an empty string
 * unless the object was filled by deserialization or reflection.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class UserInfoUtil implements Serializable {
    private String access_token = "";

    private String accountStatus = "";

    private String creationDate = "";

    /**
     * Kept as text, not as a boolean, so callers compare its string value themselves.
     */
    private String isDelete = "";

    private String lastLogin = "";

    private String mobile = "";

    private String organId = "";

    private String organName = "";

    private String sn = "";

    private String userId = "";

    private String userType = "";

    private String username = "";


    public String getAccess_token() {
        return access_token;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrganId() {
        return organId;
    }

    public String getOrganName() {
        return organName;
    }

    public String getSn() {
        return sn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }
}
