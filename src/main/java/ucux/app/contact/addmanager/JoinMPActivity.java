/*
 * Subscription-account browser built on CategoryBaseActivity. initViews starts a request for MP
 * tags, and a non-null result is handed to initMenuGroup. Each menu entry is turned back into an
 * MPTag and shown as an MPCategoryFragment. Search sends the typed keyword to MPSearchActivity.
 * The header's right button is given text but hidden, and its click does nothing.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.List;

import ucux.app.R;
import ucux.app.activitys.CategoryBaseActivity;
import ucux.app.fragments.MPCategoryFragment;
import ucux.app.utils.AppUtil;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.session.mp.MPTag;
import ucux.frame.api.MpApi;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.UriBiz;
import ucux.frame.manager.uri.UriHolder;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.impl.ICategoryMenuView;

public class JoinMPActivity extends CategoryBaseActivity {
    private static final String TAG = "MPCategoryActivity";
    /**
     * Builds the screen's intent from the add-MP-account URI through UriBiz, so the screen is
     * reached by URI routing.
     */
    public static final Intent newIntent() {
        return UriBiz.genUxIntent(UriHolder.INSTANCE.getAddMPAccountUri());
    }

    RadioGroup menuGroup;
    LinearLayout llContent;

    @Override
    protected void onCreate(Bundle arg0) {
        try {
            super.onCreate(arg0);
            // The content container that onNext hides when the server returns no tag list.
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtaManager.trackEndPage(this, getPageId());
    }

    public String getPageId() {
        return "2016";
    }

    @Override
    protected void initViews() {
        // The right-hand "申请创建" text is set but kept hidden, matching the empty onRightClick.
        titleText.setText("订阅号");
        headRightText.setText("申请创建");
        headRightText.setVisibility(View.GONE);

        getMPTagsAsync();
    }

    private void getMPTagsAsync() {
        // A failed request is only printed, leaving the content as it was; a null list hides the
        // content, and any non-null list, even an empty one, builds the menu.
        MpApi.getTags()
                .compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<List<MPTag>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(List<MPTag> mpTags) {
                        if (mpTags == null) {
                            llContent.setVisibility(View.GONE);
                        } else {
                            initMenuGroup(mpTags);
                        }
                    }
                });
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected void onSearchClick() {
        // The keyword is passed as is, even when empty, in "extra_data".
        String keyWord = mSearchView.getText();
        Intent it = new Intent(JoinMPActivity.this, MPSearchActivity.class);
        it.putExtra("extra_data", keyWord);
        startActivity(it);
    }

    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        // Menu items are cast back to MPTag, the element type of the list given to initMenuGroup.
        return MPCategoryFragment.getMpFragment((MPTag) menu);
    }
}
