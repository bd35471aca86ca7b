/*
 * Hosts a ContactGroupFragment for the group passed in the intent under "extra_data". When a
 * subgroup is tapped, it opens the person list for result. If that list reports its group as
 * missing, the activity asks the fragment to refresh with the group it was started with.
 */
package ucux.app.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ucux.app.R;
import ucux.app.activitys.contact.impl.IContactGroupFragmentCallBack;
import ucux.entity.relation.contact.Groups;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.AppUtil;
import ucux.impl.IContactBook;
import ucux.lib.UxException;

public class ContactGroupListActivity extends BaseActivityWithSkin
        implements IContactGroupFragmentCallBack {

    /**
     * Declared as the base fragment type so onActivityResult can call tryRefreshData on it.
     */
    BaseContactListFragment groupFragment;

    Groups mGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any failure during setup is passed to AppUtil.onActivityLoadError instead of
            // crashing the activity.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_base_only_group_item);
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.onActivityLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyThemeColorStatusBar();
    }

    private void initViews() {
        mGroups = getIntent().getParcelableExtra("extra_data");

        groupFragment = ContactGroupFragment.instance(mGroups);
        showFragment(groupFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the content without a back stack entry, so Back leaves the activity.
        ft.replace(R.id.guidContent, fragment);
        ft.commit();
    }

    /**
     * The person list result carries EXCUTE_REFRESH_WHEN_DATA_NOT_FOUND as its int extra when its
     * group no longer exists.
     */
    static final int REQUEST_CODE_PERSON_LIST = 1;

    public static final int EXCUTE_REFRESH_WHEN_DATA_NOT_FOUND = 2;

    @Override
    public void onSubGroupClick(IContactBook contactBook) {
        try {
            if (contactBook instanceof Groups) {
                ContactIntent.runContactPersonListActivity(this, (Groups) contactBook,
                        REQUEST_CODE_PERSON_LIST);
            } else
                throw new UxException("点击的数据处理失败:这不是一个有效的群组数据");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results from the person list are handled. A missing extra reads as -1 and never
        // matches 2. A null data intent throws, and the error is shown.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PERSON_LIST) {
            try {
                if(data.getIntExtra("extra_data", -1) == EXCUTE_REFRESH_WHEN_DATA_NOT_FOUND){
                    groupFragment.tryRefreshData(mGroups);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
