/*
 * Hosts the new-friends screen: it supplies the fragment that the base activity shows and sets the
 * title. It also turns the navigation bar's extra button into an entry point for adding a friend,
 * and keeps the status bar in the theme color, applying it again on skin change.
 */
package ucux.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.utils.IntentUtil;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;

/**
 * Desc：新朋友
 */
public class NewFriendsActivity extends BaseReplaceToFragmentActivity {

    public static final Intent newIntent() {
        // The intent is built from the friend-request URI through the URI router rather than by
        // naming this class.
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getFriendRequestUri());
    }

    @Override
    protected Fragment getContentFragment() {
        return NewFriendsFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base onCreate
        // runs.
        layoutId = R.layout.activity_replace_to_fragment2;
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();

        TextView navMore = (TextView) findViewById(R.id.navMore);
        navMore.setText("添加好友");
        navMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.runAddFriendActy(NewFriendsActivity.this);
            }
        });
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected String getNavigationTitle() {
        return "新好友";
    }
}
