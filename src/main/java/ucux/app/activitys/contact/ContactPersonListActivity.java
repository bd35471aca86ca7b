/*
 * Hosts a ContactPersonFragment for the group passed in the intent under "extra_data". It answers
 * the fragment's callbacks: a missing group returns RESULT_OK with the refresh code before
 * finishing, so ContactGroupListActivity reloads its list. A back tap just finishes.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ms.frame.manager.MSLogger;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactPersonFragmentCallBack;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;

public class ContactPersonListActivity extends BaseActivityWithSkin
        implements IContactPersonFragmentCallBack {

    BaseContactListFragment personFragment;

    Groups mGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            applyThemeColorStatusBar();
            setContentView(R.layout.activity_base_only_group_item);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void initViews() {
        mGroups = getIntent().getParcelableExtra("extra_data");

        personFragment = ContactPersonFragment.Companion.instance(mGroups);
        showFragment(personFragment, false);
    }

    /**
     * With addToBack set, the transaction gets custom animations and a back stack entry. initViews
     * passes false, so the first fragment is not a separate step on Back.
     */
    private void showFragment(Fragment fragment, boolean addToBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(addToBack)
            ft.setCustomAnimations(R.anim.start_activity_in, R.anim.start_activity_out);
        ft.replace(R.id.guidContent, fragment);
        if(addToBack)
            ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onSubGroupNotExits(Groups groups) {
        Intent it = new Intent();
        it.putExtra("extra_data", ContactGroupListActivity.EXCUTE_REFRESH_WHEN_DATA_NOT_FOUND);
        setResult(RESULT_OK, it);
        finish();
        MSLogger.e("通讯录联系人列表错误", "当前group数据不正确");
    }

    @Override
    public void onPersonFragmentNavBackClick() {
        finish();
        MSLogger.e("通讯录联系人列表错误", "当前group数据不正确");
    }
}
