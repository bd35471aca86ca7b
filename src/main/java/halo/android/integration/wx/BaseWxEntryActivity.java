/*
 * Receives WeChat's intents and dispatches pay and share responses to the listeners of WxPay and
 * WxShare. The WeChat API is created in onCreate with the subclass's app id, and each intent,
 * first or new, goes through handleIntent, which calls onReq or onResp. The activity finishes
 * itself whenever an intent or response is not taken by a listener.
 */
package halo.android.integration.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Activity WeChat returns to (&lt;package&gt;.wxapi.WXEntryActivity / WXPayEntryActivity): hands
 * pay and share results to the WxPay / WxShare listeners, which finish it; it finishes itself when
 * nobody listens.
 */
public abstract class BaseWxEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    protected abstract String getWxAppID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, getWxAppID(), false);
        // False means the intent was not handled, and the activity closes rather than stay empty.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Stays false for other response types; for pay and share it is true only when at least
        // one listener was registered.
        boolean handled = false;
        if (resp instanceof PayResp) {
            handled = WxPay.onPayResp(this, (PayResp) resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            handled = WxShare.onShareResp(this, (SendMessageToWX.Resp) resp);
        }
        if (!handled) {
            finish();
        }
    }
}
