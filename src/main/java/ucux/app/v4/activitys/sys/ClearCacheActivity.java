/*
 * Runs a settings screen that clears chat history, the image cache, the shared-file cache, or
 * everything, depending on which view id onViewClick receives. Each action has two steps: a
 * no-argument method shows a warning dialog, and its confirm button turns that same dialog into a
 * progress spinner and passes it to the overload that takes the dialog. That overload deletes on a
 * TheadPoolManager worker. The three partial clears then post the dismissal and a toast back
 * through the app handler, because Android views may only be touched on the main thread. Clearing
 * everything runs the static clearAllData and then hands the dialog to logout.
 */
package ucux.app.v4.activitys.sys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenrovio.util.Util_fileKt;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.App;
import ucux.app.UXApp;
import ucux.app.hxchat.XgConversation;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.core.integration.imageloader.v2.ImageLoader;
import ucux.core.util.ExceptionUtil;
import ucux.frame.util.PathUtil;
import ucux.entity.dao.DaoMaster;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.mta.MtaManager;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

public class ClearCacheActivity extends BaseActivityWithSkin {
    private static final String TAG = "ClearCacheActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while inflating the layout or wiring the views goes to screenLoadError
        // instead of escaping onCreate.
        try{
            super.onCreate(savedInstanceState);
            setContentView(ucux.app.R.layout.activity_clear_cache);
            applyThemeColorStatusBar();
            initViews();
        }catch (Exception e){
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * The navigation bar's back button just finishes the activity, and the title is set in code
     * rather than taken from the layout.
     */
    private void initViews(){
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView navTitle = (TextView) findViewById(ucux.bl.R.id.navTitle);
        navTitle.setText("清除缓存");
    }

    /**
     * Picks the clear action by the clicked view's id; any other id does nothing. An exception
     * thrown while building or showing a dialog is reported and shown as a message.
     */
    public void onViewClick(View view){
        try{
            int vId = view.getId();
            if (vId == ucux.app.R.id.clearMsgRLot){
                clearChatMsgs();
            } else if (vId == ucux.app.R.id.clearPicRLot) {
                clearImageCache();
            }else if (vId == ucux.app.R.id.clearFileRLot)
            {
                clearFileCache();
            }else if (vId == ucux.app.R.id.clearAllRLot) {
                clearAllCache();
            }
        } catch (Exception e) {
            MtaManager.reportException(this, TAG + "->onCreate:", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void clearFileCache(){
        // The listener uses the captured local dialog, not its sweetAlertDialog argument, so the
        // one instance moves from the warning state to the progress state and then reaches the
        // worker.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除文件缓存？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除图片缓存，请稍后...");
                dialog.showCancelButton(false);
                clearFileCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        // Back or an outside touch closes the confirmation without deleting anything; only the
        // confirm button starts the clear.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    private void clearFileCache(final SweetAlertDialog dialog){
        // FileShareUtil.deleteFileCache does file I/O, so it runs on a pool thread instead of the
        // UI thread.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    FileShareUtil.deleteFileCache(UXApp.instance());

                    // Success is posted to the app handler so that dismiss and the toast run on
                    // the main thread.
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                }catch (final Exception e){
                    e.printStackTrace();
                    // The failure path is also posted to the main thread. Its inner try keeps an
                    // exception from dismiss or the toast from escaping the posted runnable.
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                dialog.dismiss();
                                AppUtil.showTostMsg(UXApp.instance(), "清除图片缓存失败：" + ExceptionUtil.getMessage(e));
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private void clearChatMsgs() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除所有聊天记录？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除聊天信息，请稍后...");
                dialog.showCancelButton(false);
                clearChatMsgs(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    private void clearChatMsgs(final SweetAlertDialog dialog){
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    // Easemob conversations are deleted first and the app's own XgConversation
                    // messages second. If the first call throws, the second is skipped and the
                    // failure toast is shown.
                    EMChatManager.getInstance().deleteAllConversation();
                    XgConversation.deleteAllMsg();

                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                } catch (Exception e) {
                    // The caught exception is effectively final, which lets the anonymous runnable
                    // read it when building the failure message.
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除聊天信息失败："+ ExceptionUtil.getMessage(e));
                        }
                    });
                }
            }
        });
    }

    private void clearImageCache() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除图片缓存？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除图片缓存，请稍后...");
                dialog.showCancelButton(false);
                clearImageCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Clears the image loader's memory cache right away, then clears its disk cache and the app's
     * own image directory on a worker.
     */
    private void clearImageCache(final SweetAlertDialog dialog){
        // Glide clears its memory cache only on the main thread, so this happens before the worker
        // starts, as in clearAllCache.
        ImageLoader.getLoadEngine().clearMemoryCache(UXApp.instance());

        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    // The disk cache is cleared first, then the app's image directory is deleted
                    // recursively. A throw from either step skips what follows and shows the
                    // failure toast.
                    ImageLoader.getLoadEngine().clearDiskCache(UXApp.instance());
                    String imgDir = PathUtil.getImageDir(ClearCacheActivity.this);
                    Util_fileKt.deleteAll(new File(imgDir));

                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                }catch (final Exception e){
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                dialog.dismiss();
                                AppUtil.showTostMsg(UXApp.instance(), "清除图片缓存失败："+ ExceptionUtil.getMessage(e));
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private void clearAllCache(){

        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除所有缓存信息？").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除缓存信息，请稍后...");
                dialog.showCancelButton(false);
                clearAllCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Wipes the current user's local data in order: Easemob conversations, the image disk cache,
     * two per-UID flags reset to true, every DAO table, the app's root directory and the
     * shared-file cache. It is static and does blocking I/O and database work, so callers run it
     * off the main thread, as clearAllCache does. An exception stops it partway, and the steps
     * already done stay done.
     */
    public static void clearAllData() {
        EMChatManager.getInstance().deleteAllConversation();
        ImageLoader.getLoadEngine().clearDiskCache(UXApp.instance());
        // Both flags are keyed by the UID read from AppDataCache, so they are written for whoever
        // is logged in at the moment of the call.
        UserCache.setFirstLoadValue(AppDataCache.instance().getUID(), true);
        UserCache.setUserBookFirstUploadFlag(AppDataCache.instance().getUID(), true);
        // The tables are dropped and then recreated, so the schema stays in place but every row is
        // gone. Dropping tolerates missing tables, and creation can insist they are absent because
        // they were just dropped.
        DaoMaster.dropAllTables(DBManager.instance().getDaoMaster().getDatabase(), true);
        DaoMaster.createAllTables(DBManager.instance().getDaoMaster().getDatabase(), false);

        // Deletes the whole app root directory, which covers whatever the app stores under it, not
        // just one cache folder.
        String rootDir = PathUtil.getDirRootPath();
        Util_fileKt.deleteAll(new File(rootDir));
        // 清空文件缓存
        FileShareUtil.deleteFileCache(UXApp.instance());
    }
    /**
     * Clears the memory cache on the calling main thread, then runs clearAllData and the logout on
     * a worker.
     */
    private void clearAllCache(final SweetAlertDialog dialog){

        ImageLoader.getLoadEngine().clearMemoryCache(UXApp.instance());

        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    clearAllData();
                    // On success the dialog goes to logout instead of being dismissed here. The
                    // success toast comes only from the callback that logout receives.
                    App.Companion.getInstance().logout(dialog, false, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，请重新登陆。");
                            return null;
                        }
                    });
                }catch (final Exception e){
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Checks for null and isShowing because the dialog may already be
                                // closed by the time a failure is reported.
                                if (dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                AppUtil.showTostMsg(UXApp.instance(), "清除失败：" + ExceptionUtil.getMessage(e));
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
