/*
 * Acts as a pass-through screen for an incoming URI: a logged-out user is sent to login, a
 * logged-in user's URI goes to UriResolver, and the activity finishes in each of these branches.
 */
package ucux.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ucux.app.managers.uri.UriResolver;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.mgr.cache.AppDataCache;

public class QRCodeTempActivity extends BaseActivityWithSkin {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            boolean isLogin=AppDataCache.instance().isLogin();
            if(!isLogin) {
                //未登录
                IntentUtil.runLoginActy(QRCodeTempActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK);
                QRCodeTempActivity.this.finish();
            } else {
                Uri mUri = this.getIntent().getData();
                if(mUri!=null) {
                    // The whole URI string is handed over, and finishing right after keeps this
                    // screen out of the back stack.
                    UriResolver.INSTANCE.resolver(this,mUri.toString());
                    this.finish();
                } else {
                    //参数错误
                    IntentUtil.runLoginActy(QRCodeTempActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK);
                    QRCodeTempActivity.this.finish();
                }
            }
        } catch (Exception e) {
            // Any failure, including one in super.onCreate, only shows a toast.
            AppUtil.showTostMsg(this,e);
        }
    }
}
