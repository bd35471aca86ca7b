/*
 * Shows public-account search results for a keyword passed in the "extra_data" extra. The keyword
 * becomes the title, and the results come from an MPSearchFragment that is placed into the
 * container. Only the back button is wired, and it closes the screen.
 */
package ucux.app.contact.addmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * 公众号搜索
 */
public class MPSearchActivity extends BaseActivityWithSkin implements
        View.OnClickListener {

    /**
     * Any failure during setup is reported through screenLoadError instead of crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_container);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() throws UnsupportedEncodingException {
        String keyWord = getIntent().getStringExtra(
                "extra_data");

        TextView titleText = (TextView) findViewById(ucux.bl.R.id.navTitle);
        titleText.setText(keyWord);
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);

        // replace puts the fragment into lot_container, so the screen itself only hosts it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fs = fm.beginTransaction();
        fs.replace(R.id.lot_container, MPSearchFragment.getMpFragment(keyWord));
        fs.commit();

    }

    /**
     * Back is the only view registered with this listener, so every click finishes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

}
