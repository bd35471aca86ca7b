/*
 * Runs as an Android service with three jobs: an embedded HTTP server on port 8020 that relays
 * byte ranges for casting, background download of a knowledge-point list's files, and upload and
 * publishing of local lessons. Remote video ranges are fetched through OkHttp, and local file
 * ranges are read from disk. Downloads run on the download pool and report through a callback, a
 * database row and a broadcast. Uploads start either from uploadResources or from a 30-second
 * timer that resumes unfinished rows of the upload table. Two maps of running tasks, keyed by id,
 * refuse a second request for the same id until the running task removes its own entry. All upload
 * progress goes through the OnStatus overloads, which save it with ControlDb and broadcast it.
 */
package com.belmerex.api.service;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.BelmerexEventHandler;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.api.SwlApi;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.DownloadKplistDb;
import com.belmerex.api.db.LocalCourseDb;
import com.belmerex.api.db.LocalKnowledgeDb;
import com.belmerex.api.db.LocalSwlDb;
import com.belmerex.api.db.LocalknowledgeInfoDb;
import com.belmerex.api.db.PhoneSwlDB;
import com.belmerex.api.db.UploadResourceDb;
import com.belmerex.api.model.Chapter;
import com.belmerex.api.model.Clips;
import com.belmerex.api.model.Course;
import com.belmerex.api.model.Cuepoint;
import com.belmerex.api.model.Knowledge;
import com.belmerex.api.model.Kplist;
import com.belmerex.api.model.Slide;
import com.belmerex.api.model.StreamContent;
import com.belmerex.api.thread.DownLoadPoolManager;
import com.belmerex.api.thread.BelmerexThreadPoolManager;
import com.belmerex.api.thread.UploadResourcePoolManager;
import com.belmerex.api.tools.DeviceTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.SendHanler;
import com.belmerex.api.tools.SwlTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.upload.OnProgressStatus;
import com.belmerex.api.upload.OnUploadFileResult;
import com.belmerex.api.upload.UploadAddress;
import com.belmerex.api.upload.UploadArrangeResources;
import com.belmerex.api.upload.UploadFileThread;
import com.belmerex.api.upload.UploadSwl;
import com.belmerex.api.util.UploadUtil;
import com.belmerex.api.util.UserInfo;
import com.belmerex.demo.sewisesdk.R;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.RequestHandler;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.util.HttpRequestParser;
import com.yanzhenjie.andserver.website.StorageWebsite;
import com.yanzhenjie.andserver.website.WebSite;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also acts as activity lifecycle callbacks; once registered with the Application, these callbacks
 * only log and keep the isStop foreground flag current.
 */
public class BelmerexService extends Service implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = BelmerexService.class.getSimpleName();
    /** The hosts that the app's own playlists name (Readm3u8Tools.editM3u8); the video relay fetches from no other. */
    public static final Set<String> sPlaylistDomains = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Action of the upload-progress broadcast; sendBroadcastMsg(UploadResourceDb) fills the extras
     * localId, progress, data and status.
     */
    public static final String ACTION_UPLOAD_SWL_DATA = "com.belmerex.weilubo.upload.swl";
    /**
     * Action of the download-progress broadcast; its extras are klgid (the list's hash id) and msg
     * (a status text or a percentage such as "37.50%").
     */
    public static final String ACTION_DOWNLOAD_KP = "com.belmerex.download.kp";

    /**
     * Set by onStartCommand when it starts the server, and cleared by the listener's onStopped and
     * onError, so the next start command starts the server again.
     */
    private boolean isRun = false;

    public static final int ERROR = -100;

    /**
     * Result codes. In this file HTTP_ERROR goes to event handlers, SUCCESS acknowledges a call,
     * and FILE_NOT_EXISTS is both an upload result and the "already publishing" reply.
     */
    public static final int TIME_OUT_ERROR = -1;
    public static final int FILE_NOT_EXISTS = -2;
    public static final int HTTP_ERROR = -3;
    public static final int SUCCESS = 0;

    public static final int NULL = -5;

    public static final int COMPLETED = 100;

    /**
     * 下载知识点列表任务
     */
    public static Map<String, RunDownloadKplist> taskdownloadKplistMap = new Hashtable<>();

    /**
     * Created while the service instance is built, so posted runnables run on the service's main
     * thread; it carries callbacks off the worker threads.
     */
    private Handler mHandler = new Handler();
    /**
     * True once no activity of the app is in the foreground, and reset to false when any activity
     * starts.
     */
    private boolean isStop = false;

    /**********************************************************************************/
    /********************投屏相关变量*****************/
    /*********************************************************/
    private Server mServer;
    /**
     * One client serves every relayed video request, so its connection pool is reused across
     * ranges.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private Server.Listener mListener = new Server.Listener() {
        @Override
        public void onStarted() {
            // Starting with a default of true, the "fist" preference marks the very first start on
            // this install: the server is stopped and started again one second later, and the flag
            // is then saved as false so later starts skip this.
            MyLog.i(TAG, "服务启动");
            if (UserInfoKeeper.readUserInfo(BelmerexService.this, "fist", true)) {
                mServer.stop();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mServer.start();
                    }
                }, 1 * 1000);
                UserInfoKeeper.writeUserInfo(BelmerexService.this, "fist", false);
            }
        }

        @Override
        public void onStopped() {
            MyLog.i(TAG, "服务暂停");
            // Clearing isRun lets the next onStartCommand start the server again.
            isRun = false;
        }

        @Override
        public void onError(Exception e) {
            // An error counts as a stop: isRun is cleared so that a later start command can start
            // the server again.
            MyLog.i(TAG, "服务错误:" + e.toString());
            isRun = false;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MsgBinder; a client in the same process calls getService on it
        // to reach this running instance.
        MyLog.i(TAG, "onBind");
        return new MsgBinder();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyLog.i(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any activity reaching started means the app is visible again.
        MyLog.i(TAG, "回到前台");
        isStop = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyLog.i(TAG, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MyLog.i(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Stopping one activity does not by itself mean background; the flag is set only when
        // DeviceTools reports that no part of the app is in the foreground, so moving between two
        // activities keeps it false.
        if (!DeviceTools.isAppOnForeground(this)) {
            MyLog.i(TAG, "切换到后台");
            isStop = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MyLog.i(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MyLog.i(TAG, "onActivityDestroyed");
    }

    /**
     * Local binder whose only job is to hand the bound client this service instance.
     */
    public class MsgBinder extends Binder {
        public BelmerexService getService() {
            return BelmerexService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The m3u8 folder lives under the app's external files directory, which must be available
        // at this point because its path is used right away.
        File cacheFile = getExternalFilesDir(null);
        String woDir = cacheFile.getPath() + "/m3u8";
        File woFile = new File(woDir);
        if (!woFile.exists()) {
            woFile.mkdirs();
        }

        // An empty test.m3u8 is created when missing; failure to create it is only printed, and
        // the service goes on.
        String fileName = woFile.getPath() + "/test.m3u8";
        File m3u8File = new File(fileName);
        if (!m3u8File.exists()) {
            try {
                m3u8File.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        MyLog.i(TAG, woFile.getAbsolutePath());
        // The folder path with a trailing slash becomes the root of the static website, so files
        // there are served directly by the server.
        WebSite website = new StorageWebsite(woFile.getAbsolutePath() + "/");

        // The server listens on port 8020 with a 10-second timeout and routes the paths
        // "playerVideo" and "playerLocalM3U8" to the two handlers; it is only created here, and
        // onStartCommand starts it.
        AndServer mAndServer = new AndServer.Build()
                .port(8020)
                .timeout(10 * 1000)
                .registerHandler("playerVideo", new RequestPlayerVideoHandler())
                .registerHandler("playerLocalM3U8", new RequestPlayerLocalM3U8Handler())
                .listener(mListener)
                .website(website)
                .build();
        mServer = mAndServer.createServer();

        // The old timer is cancelled before a new one is made, so at most one upload-check timer
        // runs per service instance.
        if (taskUploadResourceTimer != null) {
            taskUploadResourceTimer.cancel();
            taskUploadResourceTimer = null;
        }
        taskUploadResourceTimer = new Timer();
        // The first check runs 10 seconds after creation and then every 30 seconds, on the Timer's
        // own background thread.
        taskUploadResourceTimer.schedule(new MyTimerTask(), 10 * 1000, 30 * 1000);

        // Copying the assets is file IO, so it runs on the pool rather than blocking onCreate on
        // the main thread.
        BelmerexThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initFilterModel();
            }
        });

    }

    /**
     * Creates the image and filterModel folders under app storage and copies each asset from the
     * "filterModel" asset folder that is not already there. Files already present are never
     * overwritten. An IOException ends the whole loop, so the assets after the failing one are
     * left uncopied until the next call.
     */
    private void initFilterModel() {
        try {
            File file = new File(FileTools.getAppStoragePath(this) + "/image");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(FileTools.getAppStoragePath(this) + "/filterModel");
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] filesPath = getResources().getAssets().list("filterModel");
            for (String filePath : filesPath) {
                File fileModel = new File(FileTools.getAppStoragePath(this) + "/filterModel/" + filePath);
                if (!fileModel.exists()) {
                    MyLog.i(TAG, "gzz filePath:" + filePath);
                    InputStream inputStream = getResources().getAssets().open("filterModel/" + filePath);
                    FileOutputStream fos = new FileOutputStream(fileModel.getPath());
                    // The buffer size is taken from available(), and one read fills it, so each
                    // asset is held fully in memory during the copy.
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The server is started only when isRun is false, so repeated start commands leave a
        // running server alone; the default from super decides restart behaviour.
        MyLog.i(TAG, "onStartCommand isRunning:" + mServer.isRunning());
        if (!isRun) {
            mServer.start();
            isRun = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        /**停止投屏服务**/
        mServer.stop();

        // The server is stopped before super.onDestroy, and the timer is then cancelled so no
        // MyTimerTask runs against the destroyed service.
        super.onDestroy();
        if (taskUploadResourceTimer != null) {
            taskUploadResourceTimer.cancel();
            taskUploadResourceTimer = null;
        }
    }

    /**
     * 视频投屏的拦截
     */
    private class RequestPlayerVideoHandler implements RequestHandler {
        @Override
        public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {

            Map<String, String> params = HttpRequestParser.parse(httpRequest);
            String hashId = "", domain = "";
            long start = 0, end = 0;
            for (String key : params.keySet()) {
                String value = params.get(key);
                switch (key) {
                    case "hashId":
                        hashId = value;
                        break;
                    case "start":
                        start = Long.valueOf(value);
                        break;
                    case "end":
                        end = Long.valueOf(value);
                        break;
                    case "domain":
                        domain = value;
                        break;
                }
            }

            // Only a host that one of the app's own playlists named is fetched from.
            if (!sPlaylistDomains.contains(domain)) {
                // A domain not in sPlaylistDomains gets 403 with no body. This includes a request
                // with no domain parameter, whose domain stays the empty default.
                httpResponse.setStatusCode(403);
                return;
            }

            Request okRequest = new Request.Builder()
                    .addHeader("Range", "bytes=" + start + "-" + end)
                    .url(domain + "/" + hashId)
                    .build();

            MyLog.i(TAG, "url : " + domain + "/" + hashId + ", start : " + start + ", end : " + end);

            Call call = mClient.newCall(okRequest);
            // The call is synchronous on the server's worker thread; an IOException from OkHttp
            // leaves the handler without a response being set here.
            Response response = call.execute();
            //返回码有 200或206两种
            if (response.code() == 200 || response.code() == 206) {
                // Both 200 and 206 from upstream are sent to the player as 200. The length is the
                // upstream body's contentLength, which OkHttp reports as -1 when unknown.
                InputStream inputStream = response.body().byteStream();
                //理论返回码是206
                httpResponse.setStatusCode(200);
                InputStreamEntity entity = new InputStreamEntity(inputStream, response.body().contentLength());
                httpResponse.setEntity(entity);
            } else {
                // Any other upstream code is passed through with a short UTF-8 text body naming
                // it, and it is logged as an error.
                httpResponse.setStatusCode(response.code());
                String errorCode = "video http error code:" + response.code();
                StringEntity entity = new StringEntity(errorCode, "utf-8");
                httpResponse.setEntity(entity);
                MyLog.e(TAG, errorCode);
            }
        }
    }

    /**
     * 视频投屏的拦截
     */
    private class RequestPlayerLocalM3U8Handler implements RequestHandler {
        /**
         * Handles "playerLocalM3U8": reads a URL-decoded path plus start and end, and returns that
         * slice of the local file. Here end is exclusive: start 0 and end 1024 read 1024 bytes
         * from offset 0. A missing file gets a 404 with a short text body.
         */
        @Override
        public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {

            Map<String, String> params = HttpRequestParser.parse(httpRequest);
            String path = "";
            long start = 0, end = 0;
            for (String key : params.keySet()) {
                String value = params.get(key);
                switch (key) {
                    case "path":
                        path = URLDecoder.decode(value, "UTF-8");
                        break;
                    case "start":
                        start = Long.valueOf(value);
                        break;
                    case "end":
                        end = Long.valueOf(value);
                        break;
                }
            }

            File file = new File(path);
            if (!file.exists()) {
                httpResponse.setStatusCode(404);
                String errorCode = "video http error no exists";
                StringEntity entity = new StringEntity(errorCode, "utf-8");
                httpResponse.setEntity(entity);
                MyLog.e(TAG, errorCode);
            } else {
                // The whole requested slice is buffered in memory, and the length end - start is
                // cast to int.
                byte[] bytes = new byte[(int) (end - start)];
                FileInputStream fis = new FileInputStream(file);
                fis.skip(start);
                // A single read may return fewer bytes than requested near the end of the file;
                // that count, not the requested length, becomes the response length.
                int count = fis.read(bytes);
                fis.close();

                InputStream inputStream = new ByteArrayInputStream(bytes, 0, count);

                httpResponse.setStatusCode(200);
                InputStreamEntity entity = new InputStreamEntity(inputStream, count);
                httpResponse.setEntity(entity);

            }
        }
    }

    /**
     * Timer that runs MyTimerTask; created in onCreate and cancelled in onDestroy.
     */
    private Timer taskUploadResourceTimer;//检测是否有课时需要上传

    /**
     * On each tick, when a user is logged in, it refreshes the user's cloud info on the pool and
     * loads that user's upload rows. It starts an UploadResources task for each row that is not
     * finished and not already running. Rows that are finished (status 2) are deleted. With no
     * logged-in user the tick does nothing.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {


            if (AccountHelper.getmUserInfo() != null) {
                UserInfo mUserInfo = AccountHelper.getmUserInfo();
                // The token refresh runs on the pool so the timer thread is not held by network
                // IO; a 403 from it is reported through CloudUserInfoRun.
                BelmerexThreadPoolManager.getInstance().execute(new CloudUserInfoRun(mUserInfo.getToken()));

                List<UploadResourceDb> mUploadResourceDbs = null;
                try {
                    // A database error leaves the list null, and the tick then skips all rows.
                    mUploadResourceDbs = ControlDb.getInstance().getUploadResourceDbAll(mUserInfo.getUserId());
                } catch (DbException e) {
                    e.printStackTrace();
                }

                MyLog.i(TAG, "检测是否有课时上传");
                if (mUploadResourceDbs != null) {
                    for (UploadResourceDb mUploadResourceDb : mUploadResourceDbs) {
                        MyLog.i(TAG, "课时上传:" + GsonTools.getInstance().toJson(mUploadResourceDb));

                        MyLog.i(TAG, "课时上传:" + mUploadResourceDb.getStatus());
                        MyLog.i(TAG, "课时上传:" + mUploadResourceDb.getLocalId());

                        // Status 2 is the finished state set by OnStatus after publishing. The
                        // running-task check uses the row's localId, the same value OnStatus
                        // stores from getDirect_id, so a task that is still running is not started
                        // twice.
                        if (mUploadResourceDb.getStatus() != 2
                                && !taskuUploadResourcesMaps.containsKey(String.valueOf(mUploadResourceDb.getLocalId()))) {
                            switch (mUploadResourceDb.getType()) {
                                case "live": {

                                    // The chapter column holds the PhoneSwlDB saved as JSON. The
                                    // course column may be empty, in which case Gson yields null
                                    // and the task creates a course itself; the saved progress is
                                    // passed in so it resumes from that value.
                                    PhoneSwlDB mPhoneSwlDB = GsonTools.getInstance().fromJson(mUploadResourceDb.getChapter(), PhoneSwlDB.class);
                                    Course mCourseDb = GsonTools.getInstance().fromJson(mUploadResourceDb.getCourse(), Course.class);

                                    UploadResources mUploadResources = new UploadResources(mUserInfo, mPhoneSwlDB, mCourseDb, mUploadResourceDb.getProgress(), null);
                                    UploadResourcePoolManager.getInstance().execute(mUploadResources);
                                    taskuUploadResourcesMaps.put(mUploadResourceDb.getLocalId(), mUploadResources);
                                    break;
                                }
                                default:
                                    // Rows of any other type start only when they have no course
                                    // JSON, so the parsed course is null as well; rows of such
                                    // types that have a course are left untouched.
                                    if (TextUtils.isEmpty(mUploadResourceDb.getCourse())) {


                                        PhoneSwlDB mPhoneSwlDb = GsonTools.getInstance().fromJson(mUploadResourceDb.getChapter(), PhoneSwlDB.class);
                                        Course mCourseDb = GsonTools.getInstance().fromJson(mUploadResourceDb.getCourse(), Course.class);


                                        UploadResources mUploadResource = new UploadResources(mUserInfo, mPhoneSwlDb, mCourseDb, mUploadResourceDb.getProgress(), null);
                                        UploadResourcePoolManager.getInstance().execute(mUploadResource);

                                        taskuUploadResourcesMaps.put(mUploadResourceDb.getLocalId(), mUploadResource);
                                    }
                                    break;
                            }
                        }

                        // Finished rows are removed on the tick after completion, once the
                        // completion broadcast has already gone out.
                        if (mUploadResourceDb.getStatus() == 2) {
                            try {
                                ControlDb.getInstance().delete(mUploadResourceDb);
                            } catch (DbException e) {
                                e.printStackTrace();
                                MyLog.e(TAG, "删除DbException e:" + e.toString());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Callback for download progress: code 1 for waiting or in progress (msg is a text or a
     * percentage), 0 for complete and -1 for failure.
     */
    public interface OnDownloadStatus {
        void OnStatus(int code, String msg);
    }

    /**
     * Starts downloading a list's files unless a task for its klgid is already registered; in that
     * case code 1 is reported straight away on the caller's thread. Otherwise the waiting state is
     * reported and saved, a UserInfo is built from the saved preferences, and a RunDownloadKplist
     * is queued on the download pool and registered under klgid until it ends.
     */
    public void downloadKplist(Kplist mKplist, OnDownloadStatus mOnDownloadStatus) {

        MyLog.i(TAG, "调用下载知识点接口");

        if (taskdownloadKplistMap.containsKey(mKplist.getKlgid())) {
            if (mOnDownloadStatus != null) {
                mOnDownloadStatus.OnStatus(1, "正在下载");
            }
        } else {
            downloadOnStatus(mKplist, 1, "等待下载", mOnDownloadStatus);
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.addAll(UserInfoKeeper.readUserInfo(this));
            RunDownloadKplist run = new RunDownloadKplist(mUserInfo, mKplist, mOnDownloadStatus);
            DownLoadPoolManager.getInstance().execute(run);//放入下载线程池
            taskdownloadKplistMap.put(mKplist.getKlgid(), run);
        }
    }

    /**
     * Posts the callback to the main thread, saves a DownloadKplistDb row keyed by the list's hash
     * id with the status, and broadcasts msg. It runs for every progress step, so each percentage
     * update also writes the database.
     */
    private void downloadOnStatus(Kplist mKplist, int status, String msg, OnDownloadStatus mOnDownloadStatus) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnDownloadStatus != null) {
                    mOnDownloadStatus.OnStatus(status, msg);
                }
            }
        });

        DownloadKplistDb mDownloadKplistDb = new DownloadKplistDb();
        mDownloadKplistDb.setHashId(getHashId(mKplist));
        mDownloadKplistDb.setStatus(status);

        try {
            ControlDb.getInstance().saveDownloadKplist(mDownloadKplistDb);
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.i(TAG, "下载知识点列表DbException e:" + e.toString());
        }

        sendBroadcastMsg(mDownloadKplistDb, msg);
    }

    /**
     * A null list gives an empty hash id rather than throwing.
     */
    private String getHashId(Kplist mKplist) {
        if (mKplist == null) {
            return "";
        }
        return mKplist.getKlgid();
    }

    private void sendBroadcastMsg(DownloadKplistDb mDownloadKplistDb, String msg) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_KP);
        intent.putExtra("klgid", mDownloadKplistDb.getHashId());
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    /**
     * Downloads every file a knowledge-point list refers to, one file at a time, then reports
     * complete only if every file exists locally.
     */
    private class RunDownloadKplist implements Runnable {
        private OnDownloadStatus mOnDownloadStatus;
        /**
         * Maps each remote path to whether it is stored under "/resource/" (true) or kept as is
         * (false); repeated paths collapse into one entry and are counted once.
         */
        private Map<String, Boolean> pathMap = new Hashtable<>();

        private UserInfo mUserInfo;

        public RunDownloadKplist(UserInfo mUserInfo, Kplist mKplist, OnDownloadStatus mOnDownloadStatus) {
            this.mKplist = mKplist;
            this.mUserInfo = mUserInfo;
            this.mOnDownloadStatus = mOnDownloadStatus;
        }

        private Kplist mKplist;

        private boolean downloading = false;

        @Override
        public void run() {

            // Poster and thumbnail images keep their own paths (false); videos, documents and
            // slide files go under /resource/ (true).
            String image = mKplist.getPoster();
            MyLog.i(TAG, "图片:" + image);
            if (!TextUtils.isEmpty(image)) {
                pathMap.put(image, false);
            }

            String video_url = mKplist.getVideo_url();
            MyLog.i(TAG, "视频：" + video_url);
            if (!TextUtils.isEmpty(video_url)) {
                pathMap.put(video_url, true);
            }

            String assist_url = mKplist.getAssist_url();
            MyLog.i(TAG, "pdf:" + assist_url);
            if (!TextUtils.isEmpty(assist_url)) {
                pathMap.put(assist_url, true);
            }

            // Every clip must carry content with a slide and a cue point list, and the clips and
            // resources lists must not be null; they are read here without null checks.
            List<Clips> clipsList = mKplist.getClips();
            for (int i = 0; i < clipsList.size(); i++) {

                Clips mClips = clipsList.get(i);

                String thumbnail = mClips.getThumbnail();
                MyLog.i(TAG, "知识元缩略图:" + thumbnail);
                if (!TextUtils.isEmpty(thumbnail)) {
                    pathMap.put(thumbnail, false);
                }

                StreamContent stream = mClips.getContent();
                String path = stream.getPath();
                MyLog.i(TAG, "知识元视频path:" + path);
                if (!TextUtils.isEmpty(path)) {
                    pathMap.put(path, true);
                }
                String resource = stream.getResource();
                MyLog.i(TAG, "知识元视频resource:" + resource);
                if (!TextUtils.isEmpty(resource)) {
                    pathMap.put(resource, true);
                }

                Slide slide = stream.getSlide();
                String slidefile = slide.getFile();
                MyLog.i(TAG, "知识元 pdf file:" + slidefile);
                if (!TextUtils.isEmpty(slidefile)) {
                    pathMap.put(slidefile, true);
                }

                List<Cuepoint> cuepoints = slide.getCuepoint();

                for (Cuepoint mCuepoint : cuepoints) {
                    String imgPath = mCuepoint.getParams().getImgPath();
                    MyLog.i(TAG, "新增字段 pdf图片路径:" + imgPath);
                    if (!TextUtils.isEmpty(imgPath)) {

                        // Cue point images whose path contains "/img/" keep that path; other cue
                        // point images go under /resource/.
                        if (imgPath.contains("/img/")) {
                            pathMap.put(imgPath, false);
                        } else {
                            pathMap.put(imgPath, true);
                        }
                    }
                }
            }

            // Only bare file names (no "/") from the resources list are added, and they go under
            // /resource/; entries containing a slash are skipped.
            List<String> resourcess = mKplist.getResources();
            for (String path : resourcess) {

                MyLog.i(TAG, "知识点resources：" + path);

                if (!TextUtils.isEmpty(path)) {
                    if (!path.contains("/")) {
                        pathMap.put(path, true);
                    }
                }
            }

            // Each file counts as 100 units. With 4 files, totalNumber is 400, and after one file
            // currentNumber is 1, so the integer percent is 100*100*1/400 = 25.
            final int totalNumber = pathMap.size() * 100;
            final int[] currentNumber = {0};


            // Held in one-element arrays so that the anonymous callback can change the values the
            // loop reads.
            final boolean[] loading = {false};

            for (String path : pathMap.keySet()) {

                downloading = true;

                // True entries get the prefix unless they already contain it: "a.mp4" becomes
                // "/resource/a.mp4". The path is then appended directly to both the storage path
                // and the base URL, so entries kept as is need their own leading slash.
                if (pathMap.get(path) && !path.contains("/resource/")) {
                    path = "/resource/" + path;
                }

                String savePath = FileTools.getAppStoragePath(BelmerexService.this) + path;
                final File file = new File(savePath);
                // A non-empty file already on disk counts as done and is not downloaded again; a
                // zero-length file is downloaded over.
                if (file.exists() && file.length() > 0) {

                    currentNumber[0]++;
                    int percent = 100 * 100 * currentNumber[0] / totalNumber;
                    MyLog.i(TAG, "完成下载：" + percent + "%");

                    downloadOnStatus(mKplist, 1, percent + "%", mOnDownloadStatus);
                    continue;
                }

                MyLog.i(TAG, "下载地址：" + getString(R.string.cloud_base_url) + path);

                // The request to the cloud base URL carries the user info JSON as a body parameter
                // and saves straight to savePath.
                RequestParams params = new RequestParams(getString(R.string.cloud_base_url) + path);
                params.addBodyParameter("userinfo", mUserInfo.getUserInfoJson());
                params.setSaveFilePath(savePath);

                loading[0] = true;

                x.http().get(params, new Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        MyLog.i(TAG, "下载完成:" + result.getPath());
                        // Only success advances currentNumber; an error deletes the partial file,
                        // so it counts as missing at the end and is fetched again on the next run.
                        currentNumber[0]++;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MyLog.e(TAG, "文件下载:" + ex.toString());
                        file.delete();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        MyLog.i(TAG, "onCancelled");
                    }

                    @Override
                    public void onFinished() {
                        MyLog.i(TAG, "onFinished");
                        // onFinished follows both success and error, and clearing the flag
                        // releases the waiting loop for the next file.
                        loading[0] = false;
                    }

                    @Override
                    public void onWaiting() {
                        MyLog.i(TAG, "onWaiting");
                    }

                    @Override
                    public void onStarted() {
                        MyLog.i(TAG, "onStarted");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                        // Adds the current file's fraction to the finished files. With 4 files, 1
                        // done and the current one half loaded: (100 + 50) * 100 / 400 = 37.5,
                        // formatted as "37.50%".
                        float percent = (currentNumber[0] * 100 + (current * 100f / total)) * 100 / totalNumber;

                        String num = decimalFormat.format(percent);
                        MyLog.i(TAG, "下载中：" + percent + "%");
                        downloadOnStatus(mKplist, 1, num + "%", mOnDownloadStatus);

                    }
                });

                // Polls every 200 ms until the callback finishes, which keeps the downloads
                // sequential; an interrupt is only printed, and the loop goes on waiting.
                while (loading[0]) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            MyLog.i(TAG, "currentNumber[0]:" + currentNumber[0]);
            MyLog.i(TAG, "totalNumber:" + totalNumber);

            // Complete only when every entry counted. With 4 files and one failure, 300 differs
            // from 400, so -1 is reported.
            if (currentNumber[0] * 100 == totalNumber) {
                downloadOnStatus(mKplist, 0, "完成下载", mOnDownloadStatus);
            } else {
                downloadOnStatus(mKplist, -1, "下载失败", mOnDownloadStatus);
            }
            // Removing the entry lets a later downloadKplist call for the same list start a new
            // task.
            if (taskdownloadKplistMap.containsKey(mKplist.getKlgid())) {
                taskdownloadKplistMap.remove(mKplist.getKlgid());
            }
        }
    }

    //==============================================================================================

    /**************************************************************************************************************/
    /************************************************课时上传**********************************************************/

    /**
     * 上传资源任务
     */
    private Map<String, UploadUtil> taskuUploadResourcesMaps = new Hashtable<>();

    /**
     * Creates a course on the server and stores it locally. It returns (0, course) on success,
     * (-2, null) when the server answers with the name-exists message, and (-1, null) for an empty
     * result or any other failure. It returns null if the JSON cannot be parsed, which callers
     * treat like -1. The draft's poster is passed for both image arguments.
     */
    private Pair<Integer, Course> createCourse(Context context, UserInfo mUserInfo, PhoneSwlDB mPhoneSwlDb, String title) {

        String result = "";
        try {
            result = SwlApi.createCourseSync(context, mUserInfo,
                    mPhoneSwlDb.getPoster(), mPhoneSwlDb.getPoster(),
                    mPhoneSwlDb.getIntroduction(), "0", String.valueOf(mPhoneSwlDb.getSubject()),
                    "0", title,
                    "0", "0");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            MyLog.e(TAG, "createCourseSync : " + throwable.toString());
        }

        if (TextUtils.isEmpty(result)) {
            return Pair.create(-1, null);
        }

        MyLog.i(TAG, "创建分类成功：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String data = jsonObject.getString("data");
                Course course = GsonTools.getInstance().fromJson(data, Course.class);

                LocalCourseDb mLocalCourseDb = new LocalCourseDb();
                mLocalCourseDb.LocalCourseDbAddCourse(course);

                try {
                    ControlDb.getInstance().saveLocalCourseDb(mLocalCourseDb);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return Pair.create(0, course);
            } else {
                String msg = jsonObject.getString("msg");
                // Only the exact name-exists message maps to -2, which callers retry with a
                // numbered name; every other message is a plain failure.
                msg = msg.equals("该课程名称已存在") ? "-1" : "-2";
                if (msg.equals("-1")) {
                    return Pair.create(-2, null);
                } else {
                    return Pair.create(-1, null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.e(TAG, "JSONException e:" + e.toString());
        }

        return null;
    }

    /**
     * Keeps the saved progress below 100 until the upload is finished: 100 with status 1 is stored
     * as 99, and status 2 always stores 100. It writes the progress into the draft row, then
     * records the row as type "live" under the draft's direct id.
     */
    private void OnStatus(PhoneSwlDB mPhoneSwlDB, UserInfo mUserInfo, int status, String msg, float progress) {
        if (progress >= 100 && status != 2) {
            progress = 99;
        } else if (2 == status) {
            progress = 100;
        }

        mPhoneSwlDB.setProgress(progress);

        try {
            ControlDb.getInstance().update(mPhoneSwlDB);
        } catch (DbException e) {
            e.printStackTrace();
        }

        OnStatus(mPhoneSwlDB.getDirect_id(), mUserInfo, status, msg, progress, "live");
    }

    /**
     * Same as the full overload, with the type fixed to "swl".
     */
    private void OnStatus(String localId, UserInfo mUserInfo, int status, String msg, float progress) {
        OnStatus(localId, mUserInfo, status, msg, progress, "swl");
    }

    /**
     * Status values used in this file: -1 queued, 0 waiting, 1 uploading, 2 finished and 3 failed.
     * Positive progress is rounded to two decimals: 37.456 becomes round(3745.6) / 100 = 37.46. A
     * fresh row with these fields is saved for the user and then broadcast.
     */
    private void OnStatus(String localId, UserInfo mUserInfo, int status, String msg, float progress, String type) {
        if (status == 3) {
            MyLog.e(TAG, "上传课时:" + msg);
        } else {
            MyLog.i(TAG, "上传课时msg:" + msg);
            MyLog.i(TAG, "上传课时swlId:" + localId);
        }

        if (progress > 0) {
            progress = Math.round(progress * 100) / 100f;
        }

        UploadResourceDb mUploadResourceDb = new UploadResourceDb();
        mUploadResourceDb.setData(msg);
        mUploadResourceDb.setStatus(status);
        mUploadResourceDb.setLocalId(localId);
        mUploadResourceDb.setProgress(progress);
        mUploadResourceDb.setType(type);

        try {
            ControlDb.getInstance().updataUploadResourceDb(mUploadResourceDb, mUserInfo.getUserId());
        } catch (DbException e) {
            e.printStackTrace();
            MyLog.e(TAG, "DbException e:" + e.toString());
        }

        sendBroadcastMsg(mUploadResourceDb);
    }

    /**
     * The extras mirror the saved row, so listeners get the same values the database holds.
     */
    private void sendBroadcastMsg(UploadResourceDb mUploadResourceDb) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_SWL_DATA);
        intent.putExtra("localId", mUploadResourceDb.getLocalId());
        intent.putExtra("progress", mUploadResourceDb.getProgress());
        intent.putExtra("data", mUploadResourceDb.getData());
        intent.putExtra("status", mUploadResourceDb.getStatus());
        sendBroadcast(intent);
    }


    /**
     * saveData 本地保存
     */
    private LocalSwlDb saveData(UserInfo mUserInfo, PhoneSwlDB mPhoneSwlDb, LocalCourseDb mCourse, String summary, double price, OnProgressStatus mOnProgressStatus) {
        //获取当前时间yyyy-MM-dd HH:mm:ss时间格式
        String createTime = TimeTools.toyyyyMMddHHmmss(TimeTools.getSystemTime());
        //创建知识点列表
        List<Knowledge> knowledgelist = SwlTools.LocalKplistToCloudKplist(mUserInfo, mCourse, mPhoneSwlDb, mOnProgressStatus);
        // createTime is the current system time formatted as yyyy-MM-dd HH:mm:ss. The knowledge
        // list is built first because addLocalSwlDb needs it; the course id and subject come from
        // mCourse, and the remaining arguments are passed as they stand.
        return SwlTools.addLocalSwlDb(mPhoneSwlDb.getSwl_name(), createTime,
                mUserInfo.getNickname(), mUserInfo.getUserId(),
                1, 1,
                mUserInfo.getAvatar(), mUserInfo.getNodeSn(),
                "", mCourse.getSubject(),
                mCourse.getCourseid(), summary,
                knowledgelist, "", "", price, mPhoneSwlDb);
    }

    /**
     * For each local knowledge-point id in the lesson's kplist JSON, it looks up the info row,
     * then the knowledge row by hash id, and deletes each clip's resource file. It then deletes
     * the lesson row. A missing lesson still reaches the final delete with null.
     */
    private void deleteChaptereDb(String swlid) throws DbException {
        LocalSwlDb localSwlDb = ControlDb.getInstance().getLocalSwlDb(swlid);
        if (localSwlDb != null) {

            JSONArray localKpArray = null;
            try {
                localKpArray = new JSONArray(localSwlDb.getKplist());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An unparsable kplist returns before the final delete, leaving the lesson row in
            // place.
            if (localKpArray == null) {
                return;
            }

            for (int i = 0; i < localKpArray.length(); i++) {
                try {
                    String localKpId = localKpArray.getString(i);
                    LocalknowledgeInfoDb localknowledgeInfoDbs = ControlDb.getInstance().getLocalknowledgeInfoDb(localKpId);
                    String hashId = localknowledgeInfoDbs.getHashid();
                    LocalKnowledgeDb mLocalKnowledgeDb = ControlDb.getInstance().getLocalKnowledgeDb(hashId);
                    Knowledge mKnowledge = GsonTools.getInstance().fromJson(mLocalKnowledgeDb.getLocalData(), Knowledge.class);

                    List<Clips> clipsList = mKnowledge.getClips();

                    // A knowledge entry without clips ends the whole method, so the remaining
                    // entries and the lesson row are left.
                    if (clipsList == null) {
                        return;
                    }

                    for (int j = 0; j < clipsList.size(); j++) {
                        Clips clips = clipsList.get(j);
                        String resource = clips.getContent().getResource();
                        File file = new File(resource);
                        file.delete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ControlDb.getInstance().delete(localSwlDb);
    }

    /**********************************************************************************************/
    /********************************预习课*******************************************************/
    /**
     * 预习课保存,新建课程，创建课时
     *
     * @param kplists
     */
    public void saveChapter(final List<Kplist> kplists, final BelmerexEventHandler handler) {

        // Creates a course, submits the lists as a new lesson, and shares it. Observable.just
        // emits on the caller's thread, observeOn moves the mapping work to the io scheduler, and
        // the result reaches the handler on the main thread as SUCCESS with {"swlid", "kplist"} or
        // -1 with a message.
        Observable.just(kplists)
                .observeOn(Schedulers.io())
                .map(new Function<List<Kplist>, Pair<Boolean, String>>() {
                    @Override
                    public Pair<Boolean, String> apply(List<Kplist> kplists) throws Exception {

                        Course mCourse = null;

                        // The base course name adds the current time; on a name clash the loop
                        // below tries "name(1)", "name(2)" and so on.
                        String name = "课程" + TimeTools.getCurrentTime();

                        //创建课时对象
                        PhoneSwlDB mPhoneSwlDB = new PhoneSwlDB();
                        //获取用户数据
                        UserInfo mUserInfo = AccountHelper.getmUserInfo();
                        //创建预习课分类，名称已存在时加序号重试
                        for (int i = 0; i < 1000; i++) {
                            if (i == 0) {
                                // The PhoneSwlDB is new and empty, so the poster, introduction and
                                // subject sent come from its defaults. Up to 1000 names are tried;
                                // only -2 moves on to the next suffix.
                                Pair<Integer, Course> pair = createCourse(getApplicationContext(), mUserInfo, mPhoneSwlDB, name);
                                if (pair == null || pair.first == -1) {
                                    return Pair.create(false, "创建失败");
                                } else if (pair.first == 0) {
                                    mCourse = pair.second;
                                    break;
                                }
                            } else {
                                Pair<Integer, Course> pair = createCourse(getApplicationContext(), mUserInfo, mPhoneSwlDB, name + "(" + i + ")");

                                if (pair == null || pair.first == -1) {
                                    return Pair.create(false, "创建课程失败");
                                } else if (pair.first == 0) {
                                    mCourse = pair.second;
                                    break;
                                }
                            }
                        }

                        // Reached when all 1000 names were taken.
                        if (mCourse == null) {
                            return Pair.create(false, "创建课程失败");
                        }

                        //这里直接提交课时
                        String data = GsonTools.getInstance().toJson(kplists);
                        //解析出来的数据
                        JSONArray jsonArrayData = new JSONArray(data);

                        // A thrown request error is printed and leaves result null, which is
                        // reported as a submit failure.
                        String result = null;
                        try {
                            // The list count is sent as a string, and the whole list is sent as a
                            // JSON array; the other arguments are passed as they stand.
                            result = SwlApi.CreateSwlSync(mUserInfo, mCourse.getCourseid(), "", "", "", "", "", "", "true", "false",
                                    String.valueOf(kplists.size()), "", "", "", jsonArrayData, "", mCourse.getTitle(), "预习课", "课时" + TimeTools.getCurrentTime(), "",
                                    "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        if (result == null) {
                            return Pair.create(false, "提交课时失败");
                        }

                        String swlid = "";

                        // A malformed response makes the map throw, which reaches onError and
                        // reports "保存失败".
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            swlid = dataJson.getString("swlid");
                        } else {
                            return Pair.create(false, "提交课时失败");
                        }

                        try {
                            // A failed share is only logged; the lesson id is still returned as a
                            // success.
                            SwlApi.swlShareSync(getApplicationContext(), mUserInfo, mCourse.getCourseid(), swlid, "", "");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            MyLog.e(TAG, "发布结果 : " + throwable.toString());
                        }

                        return Pair.create(true, swlid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Boolean, String> pair) {
                        // Rebuilds the list JSON for the reply, so the caller receives the new
                        // swlid together with the lists it submitted.
                        if (pair.first) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("swlid", pair.second);

                                String data = GsonTools.getInstance().toJson(kplists);
                                JSONArray jsonArray = new JSONArray(data);

                                jsonObject.put("kplist", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            handler.onBelmerexEventHandler(SUCCESS, jsonObject.toString());
                        } else {
                            handler.onBelmerexEventHandler(-1, pair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the mapping step ends here with a generic -1 message.
                        handler.onBelmerexEventHandler(-1, "保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发布
     *
     * @param localId
     * @param handler
     */
    public void uploadResources(final String localId, final BelmerexEventHandler handler) {

        // Publishes a saved draft. The user info is read from preferences, the draft is loaded by
        // localId, and a missing or already running draft is refused. Otherwise it records an
        // upload row, queues an UploadResources task and replies SUCCESS at once; the real outcome
        // arrives later through the ACTION_UPLOAD_SWL_DATA broadcasts.
        UserInfo userInfo = new UserInfo();
        userInfo.addAll(UserInfoKeeper.readUserInfo(BelmerexService.this));

        //获取课时数据
        PhoneSwlDB mPhoneSwlDB = null;
        try {
            mPhoneSwlDB = ControlDb.getInstance().getPhoneSwlDB(localId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        //如果为空则提示草稿不存在
        if (mPhoneSwlDB == null) {
            // A database error is treated the same as a missing draft.
            SendHanler.send(handler, -1, "草稿不存在");
            return;
        }

        //草稿是否在发布
        if (taskuUploadResourcesMaps.containsKey(localId)) {
            // FILE_NOT_EXISTS is reused here as the "already publishing" code.
            SendHanler.send(handler, BelmerexService.FILE_NOT_EXISTS, "正在发布");
            return;
        }

        // The row is saved as queued (-1) with the draft JSON and no course, so the timer can
        // resume it and create the course if this process stops first.
        UploadResourceDb mUploadResourceDb = new UploadResourceDb();
        mUploadResourceDb.setStatus(-1);
        mUploadResourceDb.setLocalId(localId);
        mUploadResourceDb.setUserId(userInfo.getUserId());
        mUploadResourceDb.setType("live");
        mUploadResourceDb.setChapter(GsonTools.getInstance().toJson(mPhoneSwlDB));


        try {
            ControlDb.getInstance().updataUploadResourceDb(mUploadResourceDb, userInfo.getUserId());
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The task constructor at once records status 0 with progress 0, replacing the -1 just
        // saved.
        UploadResources mUploadResources = new UploadResources(userInfo, mPhoneSwlDB, null, 0, handler);
        UploadResourcePoolManager.getInstance().execute(mUploadResources);
        // Registered under the draft's direct id, the same key the task removes on every exit
        // path.
        taskuUploadResourcesMaps.put(mPhoneSwlDB.getDirect_id(), mUploadResources);
        //发送信息
        SendHanler.send(handler, SUCCESS, "成功发布");
    }

    /**
     * Publishes one draft in stages: get the upload node, create a course if needed, build local
     * lesson data, upload its files with up to three attempts, create the lesson from the upload
     * results, delete the local chapter data, then share. Each failure records status 3 and
     * unregisters the task.
     */
    private class UploadResources extends UploadUtil implements Runnable {

        private UserInfo mUserInfo;
        private PhoneSwlDB mPhoneSwlDB;
        private Course mCourse;
        private Chapter mChapter;
        /**
         * Starts at the restored value and is only ever raised by onProgress, so the reported
         * progress never goes down.
         */
        private float progress = 0;
        private BelmerexEventHandler handler;
        private boolean cuting = false;
        /**
         * Set before each file upload and cleared in Result; the run loop busy-waits on it, so
         * only one file is uploaded at a time.
         */
        private boolean isUploadResourcesing = false;
        /**
         * Files still in flight, each as (path, ""). The complete map holds path -> (path, server
         * result), with "" for a missing file; it is what UploadSwl receives.
         */
        private Map<String, Pair<String, String>> uploadFileMaping = new Hashtable<>();
        private Map<String, Pair<String, String>> uploadFileMapComplete = new Hashtable<>();

        //错误次数
        private static final int ERROR_COUNT = 3;

        public UploadResources(UserInfo mUserInfo, PhoneSwlDB mPhoneSwlDB, Course mCourseDb, float progress, BelmerexEventHandler handler) {
            MyLog.i(TAG, "UploadResourcesLiveBack : " + progress);
            //保存数据
            this.mPhoneSwlDB = mPhoneSwlDB;
            this.progress = progress;
            this.mUserInfo = mUserInfo;
            this.mCourse = mCourseDb;
            this.handler = handler;
            // Runs on the caller's thread, so the waiting state is saved and broadcast before the
            // task is queued.
            OnStatus(mPhoneSwlDB, mUserInfo, 0, "等待中", progress);
        }


        @Override
        public void run() {

            String sn = null;
            String hostString = null;
            try {
                // The host response is JSON with "success" and "data", where data parses as an
                // UploadAddress holding the node sn. Because data is read before success is
                // checked, a response without data throws JSONException, which is logged, and sn
                // stays null.
                hostString = AccountHelper.getHostSync();
                MyLog.i(TAG, "获取到的下载地址:" + hostString);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MyLog.e(TAG, "获取上传地址:" + throwable.toString());
            }

            if (hostString != null) {
                try {
                    JSONObject hostJson = new JSONObject(hostString);
                    String address = hostJson.getString("data");
                    boolean success = hostJson.getBoolean("success");
                    if (success) {
                        UploadAddress mUploadAddress = GsonTools.getInstance().fromJson(address, UploadAddress.class);
                        sn = mUploadAddress.getNodeSn();
                    } else {
                        if (hostString.contains("无organId")) {
                            MyLog.e(TAG, "获取到的下载 无organId");
                        } else if (hostString.contains("无法上传")) {
                            MyLog.e(TAG, "获取到的下载 无法上传");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(TAG, e.toString());
                }
            }

            // Without a node sn nothing can be uploaded: the draft is marked failed, unregistered,
            // and the handler is told HTTP_ERROR on the main thread.
            if (TextUtils.isEmpty(sn)) {
                OnStatus(mPhoneSwlDB, mUserInfo, 3, "sn == null", progress);
                taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SendHanler.send(handler, HTTP_ERROR, "你没有知识元主机,无法上传");
                    }
                });
                return;
            }

            //如果没有分类，则创建课程分类
            if (mCourse == null) {
                // Same numbered-name retry as saveChapter, here starting from the draft's own
                // name.
                for (int i = 0; i < 1000; i++) {

                    if (i == 0) {
                        Pair<Integer, Course> pair = createCourse(getApplicationContext(), mUserInfo, mPhoneSwlDB, mPhoneSwlDB.getSwl_name());
                        if (pair == null || pair.first == -1) {
                            OnStatus(mPhoneSwlDB, mUserInfo, 3, "course == null", progress);
                            taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                            return;
                        } else if (pair.first == 0) {
                            mCourse = pair.second;
                            break;
                        }
                    } else {
                        Pair<Integer, Course> pair = createCourse(getApplicationContext(), mUserInfo, mPhoneSwlDB, mPhoneSwlDB.getSwl_name() + "(" + i + ")");

                        if (pair == null || pair.first == -1) {
                            OnStatus(mPhoneSwlDB, mUserInfo, 3, "course == null", progress);
                            taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                            return;
                        } else if (pair.first == 0) {
                            mCourse = pair.second;
                            break;
                        }
                    }
                }

                // Saves the new course into the upload row, so a resume by the timer reuses it
                // instead of creating another course.
                UploadResourceDb mUploadResourceDb = new UploadResourceDb();
                mUploadResourceDb.setStatus(0);
                mUploadResourceDb.setLocalId(mPhoneSwlDB.getDirect_id());
                mUploadResourceDb.setUserId(mUserInfo.getUserId());
                mUploadResourceDb.setType("live");
                mUploadResourceDb.setChapter(GsonTools.getInstance().toJson(mPhoneSwlDB));
                mUploadResourceDb.setCourse(GsonTools.getInstance().toJson(mCourse));
                try {
                    ControlDb.getInstance().updataUploadResourceDb(mUploadResourceDb, mUserInfo.getUserId());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // Only the subject is set; the other fields keep their defaults when saveData reads
            // them.
            LocalCourseDb localCourseDb = new LocalCourseDb();
            localCourseDb.setSubject(mPhoneSwlDB.getSubject());


            //对课时数据进行数据处理

            final LocalSwlDb mLocalSwlDb = saveData(mUserInfo, mPhoneSwlDB, localCourseDb,
                    mPhoneSwlDB.getIntroduction(), 0, new OnProgressStatus() {
                        @Override
                        public void OnProgressStatus(float progress) {

                            MyLog.i(TAG, "保存进度 : " + progress);
                        }
                    });

            if (mLocalSwlDb != null) {
                //源数据信息已经拿到，Idx没有拿到，需要进行组合
                //得到上传文件的分类，需要上传的信息
                mChapter = SwlTools.getLocalChapter(mLocalSwlDb.getCourseid(), mLocalSwlDb.getHashid());

                Map<String, String> filePaths = new Hashtable<>();
                List<Pair<Boolean, String>> videoPaths = new ArrayList<>();

                // Each attempt clears all state and arranges and uploads every file again, so a
                // retry does not skip files uploaded before.
                for (int i = 0; i < ERROR_COUNT; i++) {
                    filePaths.clear();
                    videoPaths.clear();
                    uploadFileMaping.clear();
                    uploadFileMapComplete.clear();
                    // Fills filePaths with path -> file type and videoPaths with the video
                    // entries; ret reports whether the arrangement succeeded.
                    UploadArrangeResources mUploadArrangeResources = new UploadArrangeResources(mUserInfo, mChapter, filePaths, videoPaths);

                    boolean ret = mUploadArrangeResources.run();

                    // The draft's own MP4, if any, is added after the arrangement and uploaded
                    // with type "mp4".
                    if (!TextUtils.isEmpty(mPhoneSwlDB.getMp4Video())) {
                        filePaths.put(mPhoneSwlDB.getMp4Video(), "mp4");
                    }

                    // A failed arrangement ends the task without using the remaining attempts.
                    if (!ret) {
                        OnStatus(mPhoneSwlDB, mUserInfo, 3, "Idx 上传失败", progress);
                        taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                        return;
                    }

                    MyLog.i(TAG, "需要上传的资源数:" + filePaths.size());
                    final int[] count = {0};

                    for (final String filePath : filePaths.keySet()) {
                        // This isStop() is resolved through UploadUtil, not the service's isStop
                        // field; when it is true the task unregisters and returns without saving a
                        // failed status.
                        if (isStop()) {
                            MyLog.e(TAG, "上传任务被停止");
                            taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                            return;
                        }

                        MyLog.i(TAG, "filePath:" + filePath);
                        MyLog.i(TAG, "filePath:" + filePaths.get(filePath));

                        /**进行上传**/
                        isUploadResourcesing = true;

                        Pair<String, String> uploadFile = new Pair<>(filePath, "");
                        uploadFileMaping.put(filePath, uploadFile);

                        // Each file gets its own thread, and the loop below waits for its Result
                        // before the next file starts.
                        UploadFileThread mUploadFileThread = new UploadFileThread(mUserInfo, filePaths.get(filePath), filePath, new OnUploadFileResult() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress1) {
                                // Integer arithmetic. With 4 files, 1 done and the current one at
                                // 50: (100 + 50) * 100 / 400 = 37. The value is kept only if it is
                                // higher than the current progress and at most 100.
                                float pp = (count[0] * 100 + progress1) * 100 / (filePaths.size() * 100);
                                if (progress < pp && pp <= 100) {
                                    progress = pp;
                                }

                                OnStatus(mPhoneSwlDB, mUserInfo, 1, "progress", progress);
                            }

                            @Override
                            public void Result(int code, String result) {
                                MyLog.i(TAG, "上传的返回结果:" + result);
                                // The flag is cleared on every result. Code 0 moves the file to
                                // the complete map with the server's result, and FILE_NOT_EXISTS
                                // records "" so a missing file does not block publishing. Other
                                // codes leave the file in flight, which makes the attempt
                                // incomplete and causes a retry.
                                isUploadResourcesing = false;

                                if (code == 0) {
                                    if (uploadFileMaping.containsKey(filePath)) {
                                        Pair<String, String> uploadFile = uploadFileMaping.get(filePath);
                                        Pair<String, String> pair = Pair.create(uploadFile.first, result);
                                        uploadFileMapComplete.put(uploadFile.first, pair);
                                        uploadFileMaping.remove(filePath);
                                    }

                                    count[0]++;
                                } else {
                                    if (FILE_NOT_EXISTS == code) {
                                        MyLog.e(TAG, "有空文件上传:filePath:" + filePath);
                                        MyLog.e(TAG, "有空文件上传已替换为空字符串");
                                        Pair<String, String> uploadFile = uploadFileMaping.get(filePath);
                                        Pair<String, String> pair = Pair.create(uploadFile.first, "");
                                        uploadFileMapComplete.put(uploadFile.first, pair);
                                        uploadFileMaping.remove(filePath);
                                    }
                                }
                            }

                            @Override
                            public void onUploadAddress(UploadAddress mUploadAddress) {

                            }

                            @Override
                            public void onTaskId(String taskId) {
                                MyLog.i(TAG, "上传文件任务Id:" + taskId);
                            }
                        });
                        new Thread(mUploadFileThread).start();
                        while (isUploadResourcesing) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    MyLog.i(TAG, "uploadFileMaping:" + uploadFileMaping.size());
                    MyLog.i(TAG, "uploadFileMapComplete:" + uploadFileMapComplete.size());

                    //等等资源上传完成
                    long time = TimeTools.getSystemTime();
                    // Checks every 500 ms and stops once every file has a completion entry or
                    // about two seconds have passed.
                    while (uploadFileMaping.size() >= 0 && uploadFileMapComplete.size() < filePaths.size()) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (TimeTools.getSystemTime() - time > 2 * 1000) {
                            break;
                        }
                    }

                    // A complete set ends the retries; otherwise the next attempt starts from
                    // scratch.
                    if (uploadFileMaping.size() <= 0 && uploadFileMapComplete.size() == filePaths.size()) {
                        break;
                    }
                }

                MyLog.i(TAG, "---------------------------解除绑定");
                // Publishing goes on only when nothing is in flight and every listed file has a
                // result.
                if (uploadFileMaping.size() <= 0 && uploadFileMapComplete.size() == filePaths.size()) {
                    // UploadSwl returns (swlid, kplist); an empty swlid means the lesson was not
                    // created.
                    UploadSwl mUploadSwl = new UploadSwl(mUserInfo, mPhoneSwlDB, mCourse, mChapter, uploadFileMapComplete, videoPaths);
                    Pair<String, String> swl = mUploadSwl.run();
                    if (TextUtils.isEmpty(swl.first)) {
                        OnStatus(mPhoneSwlDB, mUserInfo, 3, "创建SWL失败", progress);
                        taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                        return;
                    }

                    try {
                        // The local chapter files and row are deleted before sharing, so this
                        // happens even if the share then fails.
                        deleteChaptereDb(mChapter.getSwlid());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // A thrown error leaves strResult empty, which fails to parse as JSON and
                    // counts as not shared.
                    String strResult = "";
                    try {
                        strResult = SwlApi.swlShareSync(getApplicationContext(), mUserInfo, mCourse.getCourseid(), swl.first,
                                "", "");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        MyLog.e(TAG, "发布结果 : " + throwable.toString());
                    }

                    MyLog.i(TAG, "发布结果 : " + strResult);

                    boolean success = false;
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        success = jsonObject.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        // The draft keeps the server's swlid and kplist. Status 2 then sets
                        // progress to 100, and the timer deletes the upload row on a later tick.
                        mPhoneSwlDB.setSwlid(swl.first);
                        mPhoneSwlDB.setKplist(swl.second);
                        try {
                            ControlDb.getInstance().update(mPhoneSwlDB);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        OnStatus(mPhoneSwlDB, mUserInfo, 2, "同步完成", progress);
                        taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                    } else {
                        OnStatus(mPhoneSwlDB, mUserInfo, 3, "发布失败", progress);
                        taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                    }
                } else {
                    // Reached when all three attempts left files without a result.
                    OnStatus(mPhoneSwlDB, mUserInfo, 3, "上传资源不完整", progress);
                    taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
                }
            } else {
                OnStatus(mPhoneSwlDB, mUserInfo, 3, "mLocalSwlDb == null", progress);
                taskuUploadResourcesMaps.remove(mPhoneSwlDB.getDirect_id());
            }
        }
    }

    //==========================================================================

    private class CloudUserInfoRun implements Runnable {

        private String token;

        public CloudUserInfoRun(String token) {
            this.token = token;
        }

        @Override
        public void run() {
            try {
                AccountHelper.cloudUserInfoWithOutShow(BelmerexService.this.getApplicationContext(), token);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MyLog.e(TAG, "token error : " + throwable.toString());

                // Only a failure whose text contains "403" is reported, as HTTP_ERROR "token
                // error", on the main thread to the engine's static handler if one is set; other
                // failures are only logged.
                if (throwable.toString().contains("403")) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BelmerexEngineImpl.oSHandler != null) {
                                BelmerexEngineImpl.oSHandler.onBelmerexEventHandler(HTTP_ERROR, "token error");
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Formats download percentages with two decimals: 37.5 becomes "37.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
}
