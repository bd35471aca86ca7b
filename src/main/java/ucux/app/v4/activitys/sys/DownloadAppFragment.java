/*
 * Shows a details page for the one app whose id comes from the fragment arguments, fetches that
 * app's version info from the server and drives downloading and installing its APK. Once the view
 * exists, the fetched VersionInfo is stored in mAppInfo and rendered. If the device does not
 * already have that version, a download starts after a storage-permission and network check:
 * directly on Wi-Fi, otherwise after a confirmation dialog. Progress, completion and error events
 * arrive over the event bus by string tag and update the download button's label, enabled state
 * and click listener. checkInstalled runs again on every resume, so coming back from the installer
 * can show the installed state.
 */
package ucux.app.v4.activitys.sys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.util.Util_collectionKt;
import com.tbruyelle.rxpermissions.RxPermissions;

import easy.widget.StatusBarCompat;

import me.statelayout.StateLayout;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.activitys.ImageAdapter;
import ucux.app.v4.com.PermissionException;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.core.net.base.ApiScheduler;
import ucux.core.util.ExceptionUtil;
import ucux.entity.base.VersionInfo;
import ucux.frame.activity.base.BaseFragment;
import ucux.frame.api.PublicApi;
import ucux.frame.biz.CommonBiz;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mdl.common.alioss.AliOssUtil;
import ucux.mdl.common.downloader.DownloadService;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;
import ucux.app.v4.mgr.download.expose.TaskParams;

public class DownloadAppFragment extends BaseFragment {

    private static final String TAG = "DownloadAppFragment";

    /**
     * Bundle key under which newInstance stores the app id and onCreate reads it back, so the id
     * survives the framework recreating the fragment.
     */
    private static final String EXTRA_APP_ID = "extra_app_id";

    private StateLayout mLayoutState;
    private ImageView mIvAppLogo;
    private TextView mTvAppName;
    private TextView mTvAppSize;
    private TextView mTvPublicDate;
    private TextView mTvAppVersion;
    private TextView mTvFunctionDes;
    private TextView mTvDownload;
    private FrameLayout mLayoutDownload;
    private ProgressBar mProgressBar;
    private Button mBtnMarketDown;
    private RecyclerView mRecycleImgList;

    /**
     * Stays 0 when the fragment was created without arguments, and that 0 is then sent to the
     * server as the app id.
     */
    private long mAppId;
    /**
     * Set by tryToDownload and read later by the install listener; null until a download has been
     * attempted or when the URL yields no file name.
     */
    private String mLocalPath;
    /**
     * Null until the fetch delivers a result; isInstalled and the click listeners all test it
     * before use.
     */
    private VersionInfo mAppInfo;
    /**
     * Only read in renderAppVersionInfo, where true starts the download as soon as the info is
     * shown and false just arms the button.
     */
    private boolean isAutoDownload = true;
    private ImageAdapter mImageAdapter;

    /**
     * Passes the id through the arguments Bundle rather than a field, so it is restored when the
     * fragment is recreated.
     */
    public static DownloadAppFragment newInstance(long appId) {
        DownloadAppFragment downloadAppFragment = new DownloadAppFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_APP_ID, appId);
        downloadAppFragment.setArguments(args);
        return downloadAppFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAppId = getArguments().getLong(EXTRA_APP_ID);
        }
        // Registration lets the @Subscriber methods below receive download events; it is paired
        // with the unregister in onDestroy.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must run after initView, because the fetch callbacks write straight into the views bound
        // there.
        fetchAppVersionInfo(mAppId);
    }

    private void initView(View view) {
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_primary));
        mLayoutState = (StateLayout) view.findViewById(R.id.layout_state);
        mIvAppLogo = (ImageView) view.findViewById(R.id.iv_app_logo);
        mTvAppName = (TextView) view.findViewById(R.id.tv_app_name);
        mTvAppSize = (TextView) view.findViewById(R.id.tv_app_size);
        mTvPublicDate = (TextView) view.findViewById(R.id.tv_public_date);
        mTvAppVersion = (TextView) view.findViewById(R.id.tv_app_version);
        mTvFunctionDes = (TextView) view.findViewById(R.id.tv_function_des);
        mTvDownload = (TextView) view.findViewById(R.id.tv_download);
        mLayoutDownload = (FrameLayout) view.findViewById(R.id.layout_download);
        mProgressBar = (ProgressBar) view.findViewById(com.coinsight.xyq.R.id.progressBar);
        mBtnMarketDown = (Button) view.findViewById(R.id.btn_download_market);
        mBtnMarketDown.setOnClickListener(mMarketListener);
        mRecycleImgList = (RecyclerView) view.findViewById(R.id.recycle_img_list);
        mRecycleImgList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ImageAdapter(getActivity());
        mRecycleImgList.setAdapter(mImageAdapter);
        // The button starts disabled and with no listener; only the render, failure or event paths
        // decide whether it becomes clickable.
        mLayoutDownload.setEnabled(false);
        mTvDownload.setText("直接下载");
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 从服务器获取当前应用的更新信息
     */
    private void fetchAppVersionInfo(long appId) {
        // The resulting Subscription is handed to the base fragment's addSubscription rather than
        // kept in this class.
        Subscription subscribe = PublicApi.getApkVersAsync(appId).compose(new ApiScheduler<>())
                .subscribe(new DefaultSubscriber<VersionInfo>(){
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLayoutState.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLayoutState.hideLoading();
                        ucux.frame.util.AppUtil.showExceptionMsg(getActivity(),
                                ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onNext(VersionInfo updateVer) {
                        super.onNext(updateVer);
                        mLayoutState.showContent();
                        // mAppInfo is assigned before rendering, because the checkInstalled call
                        // inside renderAppVersionInfo reads it through isInstalled.
                        mAppInfo = updateVer;
                        if (updateVer != null)
                            renderAppVersionInfo(updateVer);
                    }
                });
        this.addSubscription(subscribe);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the fetch finishes mAppInfo is null, so this returns false and leaves the UI
        // unchanged; after an install it switches the button to the installed label.
        checkInstalled();
    }

    private void renderAppVersionInfo(VersionInfo updateVer) {

        mLayoutState.showContent();
        ImageLoader.load(updateVer.getIcon(), mIvAppLogo, R.drawable.default_image);
        mTvAppName.setText(updateVer.getApkName());
        mTvAppSize.setText(String.format("大小：%s", updateVer.getSize()));
        mTvAppVersion.setText(String.format("最新版本号：%s", updateVer.getCurAppVer()));
        mTvPublicDate.setText(String.format("发布日期：%s", updateVer.getDate()));
        mTvFunctionDes.setText(updateVer.getCurVerWords());

        // The screenshot strip is shown only for a non-empty image list and hidden for null or
        // empty.
        if (!Util_collectionKt.isNullOrEmpty(updateVer.getImgList())) {
            mRecycleImgList.setVisibility(View.VISIBLE);
            mImageAdapter.setImgList(updateVer.getImgList());
        } else {
            mRecycleImgList.setVisibility(View.GONE);
        }

        //检查是否安装
        if (!checkInstalled()) {
            // Only reached when the installed check failed. The auto path keeps the button
            // disabled while the permission and network checks run, and the failure branches in
            // tryToDownload re-enable it.
            if (isAutoDownload) {
                mLayoutDownload.setEnabled(false);
                tryToDownload(updateVer);
            } else {
                mLayoutDownload.setEnabled(true);
                mLayoutDownload.setOnClickListener(mDownloadListener);
            }
        }

    }

    /**
     * Only ever moves the UI into the installed state; on false it changes nothing, leaving the
     * caller to choose the button's state.
     */
    private boolean checkInstalled() {
        boolean installed = false;
        if (isInstalled()) {
            mLayoutDownload.setEnabled(false);
            mTvDownload.setText("已安装");
            installed = true;
        }
        return installed;
    }

    private String getLocalPath(VersionInfo appInfo) {
        String url = appInfo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            String[] classList = url.split("/");
            if (classList != null && classList.length > 0) {
                String fileName = classList[classList.length - 1];
                String localFilePath = AliOssUtil.getDownloadFilePath(getActivity(), fileName);
                return localFilePath;
            }
        }
        return null;
    }

    private void tryToDownload(final VersionInfo updateVer) {


        // Kept in a field so the install listener can later open the same file this download
        // writes.
        mLocalPath = getLocalPath(updateVer);

        if (TextUtils.isEmpty(mLocalPath)) {
            Toast.makeText(getActivity(), "无效的文件下载地址", Toast.LENGTH_SHORT).show();
        } else {
            // Exceptions thrown inside flatMap reach onError: a refused permission raises
            // PermissionException and no network raises RuntimeException, and both re-arm the
            // button and show the message.
            new RxPermissions(getActivity())
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean granted) {
                            Log.e(TAG, "request permission in thread" + Thread.currentThread().getName());
                            if (!granted) {
                                throw new PermissionException("不具备读写权限");
                            } else if (!Util_deviceKt.isNetworkConnected(getActivity())) {
                                throw new RuntimeException("当前无网络连接");
                            }
                            // The emitted value is whether Wi-Fi is connected, which onNext uses
                            // to pick a direct download or a confirmation prompt.
                            return Observable.just(Util_deviceKt.isWifiConnected(getActivity()));
                        }
                    })
                    .compose(new ApiScheduler<Boolean>())
                    .subscribe(new DefaultSubscriber<Boolean>(){
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mLayoutDownload.setEnabled(true);
                            mLayoutDownload.setOnClickListener(mDownloadListener);
                            ucux.frame.util.AppUtil.showExceptionMsg(getActivity(),
                                    ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onNext(Boolean isWifi) {
                            if (isWifi)
                                startDownload(updateVer, mLocalPath);
                            else {
                                // The button is re-armed before the dialog, so cancelling it still
                                // leaves a way to retry the download.
                                mLayoutDownload.setEnabled(true);
                                mLayoutDownload.setOnClickListener(mDownloadListener);
                                promptWhetherDownload(updateVer, mLocalPath);
                            }
                        }
                    });
        }
    }

    private void promptWhetherDownload(final VersionInfo updateVer, final String localPath) {
        // Confirm dismisses the dialog, then starts the download with the same path; cancel has no
        // listener and starts nothing.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setContentText("当前处于非Wifi网络下，是否继续下载？")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        startDownload(updateVer, localPath);
                    }
                })
                .setCancelText("取消")
                .show();

    }

    private void startDownload(VersionInfo updateVer, String localPath) {
        // The download runs in DownloadService, and its progress, completion and errors return
        // only through the tagged event-bus methods below.
        TaskParams taskParams = new TaskParams.Builder()
                .remoteUrl(updateVer.getUrl())
                .localUrl(localPath)
                .type(0)
                .showNotify(true)
                .autoOpen(true)
                .fileDisplayName(updateVer.getApkName())
                .build();
        DownloadService.startDownload(getActivity(), taskParams);
    }

    /**
     * Any event with this tag updates this screen, whichever download sent it.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_progress_event")
    public void handleProgress(DownProgressEvent event) {
        mLayoutDownload.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        // progress is scaled as a fraction, e.g. 0.456 becomes 45 after the int cast truncates,
        // against the ProgressBar's default maximum of 100.
        mProgressBar.setProgress((int) (event.progress * 100.0));
        mTvDownload.setText("正在下载(" + String.valueOf((int) (event.progress * 100.0)) + "% )");
    }

    /**
     * The url argument is not read, and mLocalPath is assumed to be the finished file.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_complete_event")
    public void handleComplete(String url) {
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setMax(0);
        mProgressBar.setProgress(0);
        // If the completed APK was already installed (auto-open is requested in startDownload),
        // the installed label wins; otherwise the label offers installing from mLocalPath.
        if (!checkInstalled()) {
            mLayoutDownload.setEnabled(true);
            mTvDownload.setText("立即安装");
            mTvDownload.setOnClickListener(mInstallListener);
        }
    }

    /**
     * A failed download re-arms the button, and clicking it runs tryToDownload again with
     * mAppInfo.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_error_event")
    public void handleError(DownErrorEvent errorEvent) {
        mLayoutDownload.setEnabled(true);
        mTvDownload.setText("重新下载");
        mLayoutDownload.setOnClickListener(mDownloadListener);
    }

    /**
     * Counts as installed when the device's version name compares greater than or equal to the
     * server's current version through CommonBiz.compareVersionNames; a missing package passes "".
     */
    private boolean isInstalled() {
        if (mAppInfo != null) {
            String appVersionName = getAppVersionName(getActivity(), mAppInfo.getPackageName());
            return (CommonBiz.compareVersionNames(appVersionName, mAppInfo.getCurAppVer()) >= 0);
        }
        return false;
    }

    /**
     * Returns "" when the package is not on the device, since NameNotFoundException is caught and
     * only logged.
     */
    private static String getAppVersionName(Context context, String packageName) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(packageName,
                    0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Clicks made before the version info has loaded do nothing.
     */
    private View.OnClickListener mDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAppInfo != null) {
                tryToDownload(mAppInfo);
            }
        }
    };

    /**
     * Does nothing until tryToDownload has produced a non-empty local path.
     */
    private View.OnClickListener mInstallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mLocalPath))
                PBIntentUtl.installApk(getActivity(), mLocalPath);
        }
    };

    /**
     * Opens the app-market page for the package and is skipped when the info or its package name
     * is missing.
     */
    private View.OnClickListener mMarketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAppInfo != null && !TextUtils.isEmpty(mAppInfo.getPackageName())) {
                PBIntentUtl.installApkFromMarket(getActivity(), mAppInfo.getPackageName());
            }
        }
    };

}
