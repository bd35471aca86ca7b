/*
 * Callback contract for API results that report an invalid token or server maintenance.
 */
package ucux.frame.network;

public interface IApiTokenInvalidateListener {

    /** Token失效 */
    void onApiTokenInvalidate(ApiResult apiResult);

    /** 服务器维护 */
    void onServerMaintain(ApiResult apiResult);
}
