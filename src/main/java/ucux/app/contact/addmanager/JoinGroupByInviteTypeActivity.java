/*
 * Second step of the invite flow: the user picks where invitees come from and this screen opens
 * the matching picker. App contacts return extra_type 1 with no data, because the caller reads
 * those picks from SelectManager. Phone contacts and search return extra_type 2 or 3, with the
 * picker's "extra_data" JSON passed through unchanged. Each successful pick ends this screen so
 * the result goes straight back to JoinGroupByInviteActivity.
 */
package ucux.app.contact.addmanager;

import android.content.Intent;
import android.os.Bundle;

import ucux.app.entity.ContactScene;
import ucux.app.entity.ContactSceneActionType;
import ucux.app.entity.ContactSceneDataType;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;

/**
 * function: 邀请加入:方式选择
 */
public class JoinGroupByInviteTypeActivity extends InviteBaseActivity {
    /**
     * Request codes matching the extra_type values 1, 2 and 3 that this screen sends back.
     */
    public static final int REQUEST_CODE_FROM_UX = 1;
    public static final int REQUEST_CODE_FROM_PHONE = 2;
    public static final int REQUEST_CODE_FROM_SEARCH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("邀请加入");
    }

    @Override
    protected void onSearchClick() {
        // The search control and the self option both open the search picker.
        onSelfClick();
    }

    ContactScene mScene;

    @Override
    public void finish() {
        // Adds the exit animation to every finish, including the ones after a successful pick.
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onUxContactClick() {
        if (mScene == null) {
            // Multiple selection of anything except groups, cleared each time and returned to the
            // caller; built once and reused.
            mScene = new ContactScene();
            mScene.setMultiSelection(true);
            mScene.setClearSelected(true);
            mScene.setCloneSelected(false);
            mScene.setSceneType(ContactSceneDataType.AllButGroup);
            mScene.setActionType(ContactSceneActionType.Return);
        }
        PBIntentUtl.runSelectContact(this, mScene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onTelContactClick() {
        IntentUtil.runPhoneContactListActivity(this, REQUEST_CODE_FROM_PHONE, true);
    }

    @Override
    protected void onSelfClick() {
        IntentUtil.runInviteBySearch(this, REQUEST_CODE_FROM_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves this chooser open so another source can be tried.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_FROM_UX) {
                    Intent it = new Intent();
                    it.putExtra("extra_type", 1);

                    setResult(RESULT_OK, it);
                    finish();
                } else if (requestCode == REQUEST_CODE_FROM_PHONE) {
                    Intent it = new Intent();
                    it.putExtra("extra_type", 2);
                    it.putExtra("extra_data", data.getStringExtra("extra_data"));

                    setResult(RESULT_OK, it);
                    finish();
                } else if (requestCode == REQUEST_CODE_FROM_SEARCH) {
                    Intent it = new Intent();
                    it.putExtra("extra_type", 3);
                    it.putExtra("extra_data", data.getStringExtra("extra_data"));

                    setResult(RESULT_OK, it);
                    finish();
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }
}
