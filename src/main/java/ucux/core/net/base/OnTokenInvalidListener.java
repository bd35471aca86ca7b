package ucux.core.net.base;

import ucux.frame.network.ApiResult;

/**
 * Told by the API layer when a request comes back with an invalid token or a server-maintenance
 * result, so the app as a whole can react (sign out, show the maintenance notice).
 */
public interface OnTokenInvalidListener {

    void onApiTokenInvalid(ApiResult result);

    void onServerMaintain(ApiResult result);
}
