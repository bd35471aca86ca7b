/*
 * A read-only pair of strings, access_token and userinfo, each starting empty.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class UserDataUtil implements Serializable {
    private String access_token = "";

    private String userinfo = "";


    public String getAccess_token() {
        return access_token;
    }

    public String getUserinfo() {
        return userinfo;
    }
}
