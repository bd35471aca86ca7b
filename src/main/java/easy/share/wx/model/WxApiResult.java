/*
 * Base for API replies; a reply without errcode keeps zero and counts as success.
 */
package easy.share.wx.model;

class WxApiResult {
    public int errcode;
    public String errmsg;

    public boolean isSuccess() {
        return errcode == 0;
    }
}
