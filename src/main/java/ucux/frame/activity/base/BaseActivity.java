/*
 * Gives the activity one BaseView: a BaseViewImpl created on the first getBaseView call and
 * returned on every later call, so its loading and error dialogs are shared.
 */
package ucux.frame.activity.base;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;

/**
 * 不带皮肤的界面基类，加载与错误显示交给BaseViewImpl
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    private BaseView baseView;

    public BaseView getBaseView() {
        if (baseView == null) {
            baseView = new BaseViewImpl(this);
        }
        return baseView;
    }
}
