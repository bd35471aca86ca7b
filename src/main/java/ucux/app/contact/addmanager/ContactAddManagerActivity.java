/*
 * Lays out the contact-adding hub: it inflates the layout, tints the status bar and reports page
 * begin and end to MtaManager under the same id. Taps on its rows start QR scanning or friend
 * adding, or open screens from URIs supplied by UriHolder. One row starts a contact reload through
 * the shared ReloadContactDataRunnalbe instance. A progress dialog follows the reload's callbacks,
 * and each dialog change is posted to the UI thread.
 */
package ucux.app.contact.addmanager;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.flavors.BasePFGuideManager;
import ucux.app.managers.uri.UriHelper;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;
import ucux.frame.manager.uri.UriHolder;

public class ContactAddManagerActivity extends BaseActivityWithSkin implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from setup, including the superclass and layout inflation, goes to
        // screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_add_manager);
            applyThemeColorStatusBar();
            findViews();
            MtaManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends tracking under the same id passed to trackBeginPage in onCreate, so the begin and
        // end events pair up.
        MtaManager.trackEndPage(this, getPageId());
    }

    @Override
    public void onSkinChanged() {
        // The status bar colour is applied once in onCreate, so it has to be applied again when
        // the skin changes.
        applyThemeColorStatusBar();
    }

    public String getPageId() {
        return "2010";
    }

    private void findViews() {
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("通讯录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first creation, so the guide check repeats each time
        // this screen returns to the front.
        BasePFGuideManager.tryShowCreateGroupGuide(this);
    }

    /**
     * Dispatches on the view id, and an id that matches no branch does nothing. Every row except
     * scan, refresh and add-friend goes through UriHelper with a URI from UriHolder rather than an
     * explicit intent. Exceptions are shown to the user.
     */
    public void onLayoutClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.saoyisao_layout) {
                PBIntentUtl.runQRCodeScanActy(this);

            } else if (vid == R.id.refresh_contact_layout) {
                reloadContactsAsync();
                
            }  else if (vid == R.id.add_fri_layout) {
                IntentUtil.runAddFriendActy(this);

            } else if (vid == R.id.new_fri_layout) {
                Uri uri = UriHolder.INSTANCE.getFriendRequestUri();
                UriHelper.openUriIntent(this, uri);

            }  else if (vid == R.id.new_group_request_layout) {
                Uri uri = UriHolder.INSTANCE.getGroupRequestUri();
                UriHelper.openUriIntent(this, uri);

            } else if (vid == R.id.create_new_group_layout) {
                Uri uri = UriHolder.INSTANCE.getAddGroupUri();
                UriHelper.openUriIntent(this, uri);

            } else if (vid == R.id.join_group_layout) {
                Uri uri = UriHolder.INSTANCE.getJoinGroupUri();
                UriHelper.openUriIntent(this, uri);

            }  else if (vid == R.id.invate_to_group_layout) {
                Uri uri = UriHolder.INSTANCE.getJoinInviteUri();
                UriHelper.openUriIntent(this, uri);
            }
            else if (vid == R.id.subscription_layout) {
                Uri uri = UriHolder.INSTANCE.getAddMPAccountUri();
                UriHelper.openUriIntent(this, uri);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void reloadContactsAsync() {
        // The dialog is created here but shown only in the begin callback, and all four callbacks
        // share this one instance.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // The listener goes to a shared singleton. The success and failure callbacks clear it, so
        // the instance stops holding callbacks that reference this activity.
        ReloadContactDataRunnalbe.instance().startRequest(new ReloadContactDataRunnalbe.OnContactRelaodListener() {
            @Override
            public void onContactReloadRunning(final String msg) {
                // Each callback posts its dialog change with runOnUiThread, because dialog views
                // may only be touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText(msg);
                    }
                });
            }

            @Override
            public void onContactReloadBegin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText("准备刷新通讯录，请稍后...");
                        // Outside taps and back presses cannot dismiss the dialog, so it stays up
                        // until a success or failure callback replaces its content.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onConactReloadSuccessed() {
                // The listener is cleared before the UI update is posted, so no further callbacks
                // reach this dialog.
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toSuccess(dialog, "通讯录刷新成功");
                    }
                });
            }

            @Override
            public void onConactReloadFailed(final String msg) {
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toSuccess(dialog, "通讯录刷新失败，原因：" + msg);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the nav back button is wired to this listener in findViews, so no other id is
            // expected here.
            if (v.getId() == ucux.bl.R.id.navBack) {
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
