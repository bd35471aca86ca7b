/*
 * Fields of an access-token reply; success is judged by the inherited errcode.
 */
package easy.share.wx.model;

public class WxAccessToken extends WxApiResult {
    public String access_token;
    public String refresh_token;
    public String expires_in;

    public String openid;
    public String scope;
    public String unionid;

}
