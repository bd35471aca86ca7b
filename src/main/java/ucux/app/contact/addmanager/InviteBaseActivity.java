/*
 * Abstract base screen for adding members. It inflates a shared invite layout, wires the back
 * button, the search bar and three contact-source buttons, and sends each click to a hook that
 * subclasses implement. onCreate builds the views in a fixed order, and any exception during setup
 * is reported through AppUtil.screenLoadError rather than crashing the screen.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.res.StringProvider;

/**
 * 添加成员的父类
 */
public abstract class InviteBaseActivity extends BaseActivityWithSkin implements View.OnClickListener
{
    /**
     * Navigation title view, filled in by findViews and left for subclasses to set.
     */
    protected TextView titleText;
    /**
     * List from the shared layout, found before initViews runs so that subclasses can fill it
     * there.
     */
    protected ListView mListView;
    protected LinearLayout mSearchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_invite);
            applyThemeColorStatusBar();
            // findViews must run before initViews, because subclass setup depends on the fields
            // and listeners it sets.
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews()
    {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        mSearchLayout = (LinearLayout) findViewById(R.id.lot_search);
        mSearchLayout.setOnClickListener(this);
        //ux通讯录
        TextView tvUxCom = (TextView) findViewById(R.id.btn_uc_com);
        tvUxCom.setOnClickListener(this);
        // The button label comes from StringProvider, not from the layout.
        tvUxCom.setText(StringProvider.getUxContackBookMenuString());

        findViewById(R.id.btn_tel_com).setOnClickListener(this);
        findViewById(R.id.btn_self_com).setOnClickListener(this);
        mListView = (ListView) findViewById(ucux.live.R.id.listView);
    }

    @Override
    public void onClick(View v)
    {
        // Any exception thrown by a hook is shown to the user as a message, and the screen stays
        // open.
        try {
            int vid = v.getId();
            if (vid == ucux.bl.R.id.navBack) {
                onBackClick();
            } else if (vid == R.id.btn_uc_com) {
                onUxContactClick();
            } else if (vid == R.id.btn_tel_com) {
                onTelContactClick();
            } else if (vid == R.id.btn_self_com) {
                onSelfClick();
            } else if (vid == R.id.lot_search) {
                onSearchClick();
            } else{
                // Views without a fixed handler, such as ones a subclass adds, go to
                // onOtherViewClick.
                onOtherViewClick(v);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Does nothing by default. Override it to handle clicks on extra views.
     */
    protected void onOtherViewClick(View v) {

    }

    protected void onBackClick() {
        finish();
    }

    protected abstract void onUxContactClick();
    protected abstract void onTelContactClick();
    protected abstract void onSelfClick();
    protected abstract void onSearchClick();
    protected abstract void initViews();
}
