/*
 * Launches a QR-code scanner for a web page request and passes the scanned text to the page's
 * JavaScript callback. setData must be called before run, which rejects a null URI. The host must
 * forward its activity result to onActivityResult, which acts only on an OK result for
 * RQ_GET_QR_CODE and a non-empty "callback" parameter, reading the scanned text from the "result"
 * extra.
 */
package ucux.app.managers.uri;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenrovio.util.Util_stringKt;

import ucux.app.utils.PBIntentUtl;
import ucux.frame.util.AppUtil;
import ucux.lib.config.Cnst;

public class JsGetQrCodeHelper {
    SchemaTarget mSchemaContext;
    Uri mUri;
    WebView mWebView;

    public JsGetQrCodeHelper(SchemaTarget context, WebView webView){
        mSchemaContext = context;
        mWebView = webView;
    }

    public void setData(Uri uri) {
        mUri = uri;
    }

    public void run(){
        if (mUri == null){
            throw new IllegalArgumentException("参数不能为空");
        }

        Intent it = PBIntentUtl.intentForGetQRCodeScan(mSchemaContext.getContext());
        mSchemaContext.startActivityForResult(it, Cnst.RQ.RQ_GET_QR_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            if (resultCode == Activity.RESULT_OK && requestCode == Cnst.RQ.RQ_GET_QR_CODE) {
                if (mUri != null){
                    String callBack = mUri.getQueryParameter("callback");
                    if (!Util_stringKt.isNullOrEmpty(callBack)){
                        String qrResult = data.getStringExtra("result");
                        UriBsHelper.jsCallBack(mWebView, callBack, qrResult);
                    }
                }
            }
        }catch (Exception ex){
            // Any exception here, such as from a null result intent, is shown to the user instead
            // of propagating.
            ex.printStackTrace();
            AppUtil.showExceptionMsg(mSchemaContext.getContext(), ex);
        }
    }
}
