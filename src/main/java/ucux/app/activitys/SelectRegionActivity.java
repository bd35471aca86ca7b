/*
 * Hosts a RegionListFragment under a title bar. The back and right buttons are passed to the
 * fragment, which in turn updates the bar through an EventBus event tagged EVENT_BUS_TAG. The
 * activity registers for that event in onCreate and unregisters in onDestroy. The directReturn
 * flag from the intent keeps the right button ("other regions") hidden the whole time.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.fragments.RegionListFragment;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

public class SelectRegionActivity extends BaseActivityWithSkin implements View.OnClickListener {

    public static final String EVENT_BUS_TAG = "on_page_change";
    public static final String TAG = "SelectRegionActivity";
    public static final int REQUEST_CODE_REGION = 0xff01;
    protected TextView headRightTxt, appTitle;
    protected View backRLot;
    /**
     * Read from "extra_boolean", the key that newIntent writes.
     */
    protected boolean directReturn = false;

    RegionListFragment regionFrag;

    /**
     * 获取Intent
     *
     * @param context        上下文
     * @param isDirectReturn 是否为不跳转页面直接返回
     * @return Intent
     */
    public static Intent newIntent(Context context, boolean isDirectReturn) {
        Intent it = new Intent(context, SelectRegionActivity.class);
        it.putExtra("extra_boolean", isDirectReturn);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_region);
            applyThemeColorStatusBar();
            EventBus.getDefault().register(this);
            findViews();
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void onDestroy() {
        try {
            AppUtil.unregistEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The payload must be {String title, Boolean showRight}. For example {"X", true} with
     * directReturn false shows the right button. A malformed payload is ignored silently; if only
     * element 1 is bad, the title still changes but the visibility does not.
     */
    @Subscriber(tag = EVENT_BUS_TAG)
    private void onPageChange(Object[] title) {
        try {
            String titleStr = (String) title[0];
            appTitle.setText(titleStr);
            boolean isShowRight = (Boolean) title[1];
            if (isShowRight && !directReturn) {  //直接返回不显示 “其他区域”
                headRightTxt.setVisibility(View.VISIBLE);
            } else {
                headRightTxt.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
        }
    }

    private void findViews() {
        backRLot = findViewById(ucux.bl.R.id.navBack);
        backRLot.setOnClickListener(this);
        appTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        headRightTxt = (TextView) findViewById(R.id.navMore);
        headRightTxt.setOnClickListener(this);
    }

    private void initViews() {
        directReturn = getIntent().getBooleanExtra("extra_boolean", false);
        appTitle.setText("所在地");
        headRightTxt.setText("其他区域");

        // The right button is also hidden when the byte extra "extra_type" is missing or 0.
        if ((getIntent().getExtras().getByte("extra_type", (byte) 0) == 0) || directReturn) {
            headRightTxt.setVisibility(View.GONE);      //直接返回不显示 “其他区域”
        }
        // The whole intent bundle, plus "extra_title", becomes the fragment's arguments.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        } else {
            String name = extras.getString("extra_string");
            if (!TextUtils.isEmpty(name)) {
                // A non-empty "extra_string" replaces the default title.
                appTitle.setText(name);
            }
        }
        extras.putString("extra_title", "所在地");


        regionFrag = (RegionListFragment) Fragment.instantiate(this,
                RegionListFragment.class.getName(), extras);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.content, regionFrag);
        fs.commit();
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                // Back is handled by the fragment rather than by finishing the activity here.
                regionFrag.onBackClick();
            } else if (vid == R.id.navMore) {
                regionFrag.onRightClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
