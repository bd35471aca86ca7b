/*
 * Shows the latest app version from the server, or from the cached copy when the request fails or
 * returns null, and lets the user download and install its APK through the system DownloadManager.
 * Version info flows through init(), which fills the views, compares version names to pick no,
 * suggested or forced update, and sets up the download components only when a newer version
 * exists. Progress reaches the UI two ways: a content observer on download changes and a
 * completion broadcast. Both call updateDataAndStaus, which posts the bytes and status to a
 * main-thread handler that redraws the progress bar and tip text.
 */
package ucux.app.v4.activitys.sys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovio.android.util.Util_apkKt;
import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_collectionKt;

import java.io.File;
import java.text.DecimalFormat;

import rx.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.App;
import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.ImageAdapter;
import ucux.app.v4.mgr.DownloadManagerPro;
import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.VersionInfo;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.BaseApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.manager.mta.MtaManager;
import ucux.lib.UxException;
import ucux.lib.config.AppConfig;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;

public class DownloadUXActivity extends BaseActivityWithSkin implements View.OnClickListener {
    public static final String TAG = "DownloadUXActivity";
    public static final int STATUS_DOWNLOAD = -404;
    /**
     * Used both as the update type and as the only message code MyHandler handles.
     */
    static final int NO_UPDATE = 0;
    static final int FORCE_UPDATE = 1;
    static final int SUGGEST_UPDATE = 2;
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;
    private static final String DOWNLOAD_FOLDER_NAME = AppConfig.DIR_ROOT + "/APK";
    /**
     * Set in init() from the server version name, e.g. "4.2.0" becomes "4.2.0.apk"; it must be set
     * before matchVersion builds filePath from it.
     */
    private String DOWNLOAD_FILE_NAME = "";
    private String APK_URL = "";
    /**
     * 展现新的版本功能
     */
    TextView tvFuncDesc;
    /**
     * 最新版本号
     */
    TextView tvVersion;
    /**
     * 应用名称
     */
    TextView tvName;
    /**
     * 发布日期
     */
    TextView tvDate;
    /**
     * 安装包大小
     */
    private TextView tvSize;
    /**
     * 新版本介绍图片列表
     */
    private RecyclerView mRecycleImgList;
    private ImageAdapter mImageAdapter;
    boolean hasNewVersion = false;
    boolean isFileExist = false;
    /**
     * Absolute path of the expected APK under external storage; CompleteReceiver and onDownClick
     * install from it.
     */
    String filePath = "";
    Button btnDownOther;
    FrameLayout downLayout;
    TextView tipText;
    VersionInfo ver;
    ProgressBar progressBar;
    /**
     * Id of the current DownloadManager job, or -1 when there is none; it is mirrored in PBCache
     * so a reopened screen can resume tracking.
     */
    private long downloadId = 0L;
    int updateType = NO_UPDATE;
    /**
     * True when the launching intent asks for auto-download; the cached version is then used and
     * the download is started without a tap.
     */
    private boolean isAutoDownLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_download_version);
            applyThemeColorStatusBar();
            findViews();
            // In auto mode the server request is skipped and init() later clicks the download area
            // itself.
            isAutoDownLoad = getIntent().getBooleanExtra("extra_boolean", false);
            if (!isAutoDownLoad) {
                getUpdateVerAsync();
            } else {
                initByLocalVer();
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        downLayout = findViewById(R.id.download_layout);
        downLayout.setOnClickListener(this);
        ((TextView) findViewById(ucux.bl.R.id.navTitle)).setText("版本更新");
        // 提示下载信息
        tipText = (TextView) findViewById(R.id.tip_text);
        // 返回按钮事件
        findViewById(ucux.bl.R.id.navBack).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tvFuncDesc = (TextView) findViewById(R.id.tv_function_des);
        tvVersion = (TextView) findViewById(R.id.version_text);
        tvName = (TextView) findViewById(com.coinsight.xyq.R.id.name_text);
        tvDate = (TextView) findViewById(R.id.push_date_text);
        tvSize = findViewById(R.id.size_text);
        mRecycleImgList = findViewById(R.id.recycle_img_list);
        mRecycleImgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ImageAdapter(this);
        mRecycleImgList.setAdapter(mImageAdapter);
        btnDownOther = (Button) findViewById(R.id.btn_download_other);
        btnDownOther.setOnClickListener(this);
    }

    private void getUpdateVerAsync() {
        BaseApi.getUpdateVersAsync().compose(new ApiScheduler<VersionInfo>()).subscribe(new Subscriber<VersionInfo>() {
            // Held so onCompleted and onError can close the loading dialog opened in onStart.
            SweetAlertDialog dialog = null;

            @Override
            public void onStart() {
                super.onStart();
                dialog = AppUtil.showLoading(mActivity, "正在获取版本信息，请稍后...");
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen still fills from the last cached version, if one exists.
                AppUtil.toError(dialog, e);
                initByLocalVer();
            }

            @Override
            public void onNext(VersionInfo updateVer) {
                if (updateVer != null) {
                    // Caches the fetched version so later auto-download launches and failed
                    // requests can fall back to it.
                    AppDataCache.instance().setUpdateVer(updateVer, true);
                    ver = updateVer;
                    init();
                } else {
                    initByLocalVer();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver exists only if initDownloadComs ran, which happens only when a newer
            // version was found.
            if (completeReceiver != null) {
                unregisterReceiver(completeReceiver);
            }
        } catch (Exception e) {
            // Errors while unregistering are reported rather than allowed to crash teardown.
            MtaManager.reportException(this, "DownloadUXActivity#onDestroy异常", e);
        }
    }

    private void init() {
        DOWNLOAD_FILE_NAME = ver.getCurAppVer() + ".apk";
        APK_URL = ver.getUrl();
        tvFuncDesc.setText(ver.getCurVerWords());
        tvVersion.setText("最新版本号：" + ver.getCurAppVer());
        tvName.setText(AppConfig.APP_NAME);
        tvDate.setText(String.format("发布日期：%s", ver.getDate()));
        tvSize.setText(String.format("大小：%s", ver.getSize()));
        // Must run before the branch below, since it sets hasNewVersion and filePath.
        matchVersion();
        if (!hasNewVersion) {
            // Disabling the layout also stops the auto-download click below from firing.
            downLayout.setEnabled(false);
            tipText.setText("当前已是最新版本");
        } else {
            initDownloadComs();
        }
        if (Util_collectionKt.isNullOrEmpty(ver.getImgList())) {
            mRecycleImgList.setVisibility(View.GONE);
        } else {
            mRecycleImgList.setVisibility(View.VISIBLE);
            mImageAdapter.setImgList(ver.getImgList());
        }
        if (isAutoDownLoad) {
            if (downLayout.isEnabled()) {
                // Runs the same path as a user tap. The handler message posted during
                // initDownloadComs is delivered later on the main thread, so it has not yet
                // disabled the layout at this point.
                downLayout.performClick();
            }
        }
    }

    private void initByLocalVer() {
        // Does nothing when no version was ever cached, leaving the views empty.
        ver = AppDataCache.instance().getUpdateVer();
        if (null != ver) {
            init();
        }
    }

    private void matchVersion() {
        // Resolves to the same location that downloadApk passes to the DownloadManager: the
        // external storage root plus the folder and file name.
        filePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append(DOWNLOAD_FOLDER_NAME)
                .append(File.separator)
                .append(DOWNLOAD_FILE_NAME)
                .toString();
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            // Creates the folder up front so later existence checks and the download have a parent
            // directory.
            file.getParentFile().mkdirs();
        }
        isFileExist = file.exists();
        String strNewVer = ver.getCurAppVer();
        String strForceUpdateVer = ver.getMinAppVer();
        String curVersionName = Util_apkKt.getVersionName(this);
        int val = CommonBiz.compareVersionNames(curVersionName, strNewVer);
        // A negative compare result means the installed version is older. The update is forced
        // when it is also older than the minimum version, e.g. installed 3.0 with latest 4.2 and
        // minimum 3.5 gives FORCE_UPDATE, while minimum 2.0 gives SUGGEST_UPDATE.
        if (val < 0) {
            Log.d(TAG, "当前版本 < web版本");
            hasNewVersion = true;
            int forceVal = CommonBiz.compareVersionNames(curVersionName, strForceUpdateVer);
            if (forceVal < 0) {
                updateType = FORCE_UPDATE;
            } else {
                updateType = SUGGEST_UPDATE;
            }
        } else if (val == 0) {
            updateType = NO_UPDATE;
            hasNewVersion = false;
            Log.d(TAG, "当前版本 = web版本");
        }
    }

    private MyHandler handler;
    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    private DownloadChangeObserver downloadObserver;
    private CompleteReceiver completeReceiver;

    private void initDownloadComs() {
        // The handler must exist before the observer is built, because the observer's constructor
        // passes it to ContentObserver.
        handler = new MyHandler();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // 注册内容观察者,用于监听下载进度
        downloadObserver = new DownloadChangeObserver();
        // 创建文件下载广播接收者
        completeReceiver = new CompleteReceiver();
        // 注册创建文件下载广播接收者
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Restores the id of a download started on an earlier visit.
        downloadId = PBCache.getDownloadApkId();
        // This runs only when a newer version exists, so in practice a stored job is dropped when
        // its APK is not on disk. Both the system entry and the cached id are cleared, and the
        // next tap enqueues a fresh download.
        if ((!hasNewVersion || !isFileExist) && downloadId != -1) {
            downloadManager.remove(downloadId);
            PBCache.setDownloadApkId(-1);
            downloadId = -1L;
        }
        // onResume may already have run before the async version fetch finished, when nothing
        // could be registered, so registration is retried here.
        registerUpdateObserverAndUpdateImmediately();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerUpdateObserverAndUpdateImmediately();
    }

    /**
     * Guards against registering the same observer twice across onResume and initDownloadComs.
     */
    private boolean hasRegisterUpdateObserver;

    private void registerUpdateObserverAndUpdateImmediately() {
        if (!hasRegisterUpdateObserver) {
            try {
                // Skipped until a newer version is known and the observer exists; the status is
                // then refreshed at once so the UI does not wait for the first change.
                if (hasNewVersion && downloadObserver != null) {
                    getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
                    hasRegisterUpdateObserver = true;
                    updateDataAndStaus();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                // A failed registration leaves the flag false so the next onResume tries again.
                hasRegisterUpdateObserver = false;
            }
        }
    }

    private void unregisterUpdateObserver() {
        if (hasRegisterUpdateObserver && hasNewVersion && downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            hasRegisterUpdateObserver = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is only watched while the screen is visible. The completion receiver stays
        // registered until onDestroy.
        unregisterUpdateObserver();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ucux.bl.R.id.navBack) {// 返回按钮
                onBackClick();
            } else if (v.getId() == R.id.download_layout) {
                onDownClick();
            } else if (v.getId() == R.id.btn_download_other) {
                PBIntentUtl.installApkFromMarket(this, getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * The hardware back key closes directly, without the forced-update confirmation that the nav
     * back button shows.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void onBackClick() {
        // For a forced update, leaving asks for confirmation. Confirming only closes the screen in
        // auto-download mode; otherwise it logs the user out.
        if (updateType == FORCE_UPDATE) {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText("由于您使用的版本过低，不更新程序将导致您无法正常使用软件，你确定不升级？");
            dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        if (isAutoDownLoad) {
                            dialog.dismiss();
                            finish();
                        } else {
                            App.Companion.getInstance().logout(dialog, false, null);
                        }
                    } catch (Exception e) {
                        finish();
                    }
                }
            }).setCancelText("取消");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * 创建文件下载广播接收者
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast arrives for every DownloadManager job, so only the id this screen
            // enqueued is handled.
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownLoadId == downloadId) {
                updateDataAndStaus();
                if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    install(context, filePath);
                    // Marks the APK as present so the next tap installs it instead of downloading
                    // again.
                    isFileExist = true;
                }
            }
        }
    }

    private class MyHandler extends Handler {
        MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NO_UPDATE:
                        // obj carries the DownloadManager status, and arg1/arg2 carry progress and
                        // total, as packed by updateDataAndStaus.
                        int status = (Integer) msg.obj;
                        if (isDownloading(status)) {
                            downLayout.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // A zero total means the size is not yet known; the bar is left empty
                            // and 0% is shown instead of dividing by it.
                            if (msg.arg2 > 0) {
                                progressBar.setMax(msg.arg2);
                                progressBar.setProgress(msg.arg1);
                                // For example, arg1 = 512 and arg2 = 2048 set the bar to 512/2048
                                // and show "正在更新 (25%)".
                                tipText.setText(String.format("正在更新 (%s)  ", getNotiPercent(msg.arg1, msg.arg2)));
                            } else {
                                progressBar.setMax(0);
                                progressBar.setProgress(0);
                                tipText.setText("正在更新 (0%)");
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            downLayout.setEnabled(true);
                            if (status == DownloadManager.STATUS_FAILED) {
                                tipText.setText("下载失败，点击重新下载");
                            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                tipText.setText("立即安装");
                            } else {
                                tipText.setText("立即更新");
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                Log.d(TAG, "handleMessage-exception:" + ex.getMessage());
            }
        }
    }

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // Change callbacks are delivered on the main-thread handler, so updateDataAndStaus
            // runs on the UI thread.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateDataAndStaus();
        }
    }

    @TargetApi(11)
    private void onDownClick() throws UxException {
        // A finished APK for the new version is installed directly without touching the network.
        if (hasNewVersion && isFileExist) {
            install(this, filePath);
        } else {
            if (!Util_deviceKt.isNetworkConnected(this)) {
                // Thrown to onClick, which shows this message.
                throw new UxException("当前无网络链接。");
            }
            // On a non-Wi-Fi connection the user must confirm; the download then may use mobile
            // data and roaming. On Wi-Fi the request is limited to Wi-Fi.
            if (!Util_deviceKt.isWifiConnected(DownloadUXActivity.this)) {
                new SweetAlertDialog(DownloadUXActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setContentText("当前处于非Wifi网络下，是否继续下载？")
                        .setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            sweetAlertDialog.dismiss();
                            downloadApk(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ucux.frame.util.AppUtil.showExceptionMsg(DownloadUXActivity.this, e);
                        }
                    }
                }).setCancelText("取消").show();
            } else {
                downloadApk(true);
            }
        }
    }

    @SuppressLint("NewApi")
    private void downloadApk(boolean isWify) {
        // The public directory for this folder name is the same path matchVersion computed, so
        // filePath points at the downloaded file.
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
        // 下载目录保存在sdcard中
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        request.setTitle(AppConfig.APP_NAME);
        request.setDescription("正在下载...");
        // 下载中及下载完成后都在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不在系统下载管理界面中显示
        request.setVisibleInDownloadsUi(false);
        // 设置是否只允许在Wifi下载，还是wifi/g3都可以下载 ，以免消费过多流量
        if (isWify) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
        }
        // 允许通过系统的媒体扫描，以便下载之后被搜索到
        request.allowScanningByMediaScanner();
        // 设置下载文件的MIME类型
        request.setMimeType("application/cn.trinea.download.file");
        // 加入队列开始下载
        downloadId = downloadManager.enqueue(request);
        // Persisted so a later visit can find and track or remove this job.
        PBCache.setDownloadApkId(downloadId);
        // Shows the pending state at once rather than waiting for the first observer callback.
        updateDataAndStaus();
    }

    /**
     * Reads the current bytes and status of the tracked job through DownloadManagerPro and posts
     * them to the handler. Indexes 0, 1 and 2 become the progress, total and status that MyHandler
     * reads.
     */
    public void updateDataAndStaus() {
        if (downloadId == -1) {
            handler.sendMessage(handler.obtainMessage(NO_UPDATE, 0, 0, STATUS_DOWNLOAD));
        } else {
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            handler.sendMessage(handler.obtainMessage(NO_UPDATE, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
        }
    }

    /**
     * Starts the system package installer for the file and returns true, or returns false without
     * doing anything when the path is not a non-empty regular file.
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file != null) && (file.length() > 0) && file.exists() && file.isFile()) {
            i.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * Formats a byte count with at most two decimals, e.g. 1536 gives "1.5K", 1572864 gives
     * "1.5M", 512 gives "512B", and zero or negative gives "0M".
     */
    public static CharSequence getAppSize(long size) {
        CharSequence s = "0M";
        try {
            if (size <= 0)
                s = "0M";
            else if (size >= MB_2_BYTE) {
                s = new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format(size / (double) MB_2_BYTE)).append("M").toString();
            } else if (size >= KB_2_BYTE) {
                s = new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format(size / (double) KB_2_BYTE)).append("K").toString();
            } else {
                s = new StringBuilder().append(size).append("B").toString();
            }
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Gives a whole percentage, truncated, e.g. 512 of 2048 gives "25%". Received above total is
     * capped at 100%, and a non-positive value on either side gives "0%".
     */
    public static String getNotiPercent(long received, long total) {
        int per = 0;
        try {
            if (received > 0 && total > 0) {
                if (received > total)
                    per = 100;
                else
                    per = (int) (received / (double) total * 100);
            }
            return new StringBuilder(16).append(per).append("%").toString();
        } catch (Exception e) {
            return "0%";
        }
    }

    /**
     * Pending, running and paused all count as an active download, which keeps the download area
     * disabled and the bar visible.
     */
    public static boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_PENDING;
    }
}
