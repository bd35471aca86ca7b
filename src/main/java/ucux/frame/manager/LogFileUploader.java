/*
 * Uploads log files to the server and then submits one log record that lists them. uploadAll, or
 * uploadCrashLogs alone, builds an Observable that asks each loader for its files when subscribed,
 * uploads every file, and maps each result to an AppLogFile holding its URL and a timestamped
 * category tag. startUploadAndRequest turns that list into a single setAppLogsAsync call. It then
 * subscribes through startAppLogRequest, which passes start, finish and error on to the listener.
 * totalTask grows as loaders find files and currentTask is advanced by processAction, so both
 * counters are state shared across one instance.
 */
package ucux.frame.manager;

import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrovio.util.Util_dateKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

import ucux.core.net.base.ApiScheduler;
import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.api.bean.ApiBeanCreator;
import ucux.frame.bean.AppLog;
import ucux.frame.bean.AppLogFile;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

/**
 * 日志文件上传显示UI对象
 */
public class LogFileUploader {
    static final String TAG = "日志上传";
    /**
     * 上传日志处理监听，用于给callback输出进度
     */
    public interface ILogFileUploaderListener {
        /**
         * 开始上传
         */
        void onLogFileUploadStart();

        /**
         * 上传进度
         * @param current 当前上传序号
         * @param total 总上传任务个数
         */
        void onLogFileUploadProcess(int current, int total);

        /**
         * 上传完成
         */
        void onLogFileUploadFinish();

        /**
         * 上传错误
         */
        void onLogFileUploadError(Throwable e);
    }

    /**
     * 上传日志文件获取监听，通过它的回调获，取日志文件，
     * 之后LogFileUploader将这些文件列表进行处理，传给服务器保存起来
     */
    interface ILogFileLoaderListener {
        /**
         * 获取日志文件，日志文件将上传到服务器保存
         */
        List<File> getLogFileList();
    }

    /**
     * Total number of files found so far. It only grows inside the loaders, that is, when the
     * Observable is subscribed, not when uploadAll is called.
     */
    private int totalTask;
    /**
     * Files reported as done by processAction, and compared with totalTask in progress callbacks.
     */
    private int currentTask;
    ILogFileUploaderListener mListener;
    private String hxRelateDir;

    private String desc;
    private String contactMsg;
    private String modual;

    /**
     * 获取上传文件列表实现类
     * @param hxRelateDir 环信相关路径，环信相关文件检测是从该文件夹下找log文件，包括所有子文件夹
     * @param listener 上传过程回调对象，为null时使用默认实现
     */
    public LogFileUploader(String hxRelateDir, ILogFileUploaderListener listener
            , @Nullable String desc
            , @Nullable String contactMsg
            , @Nullable String modual) {
        this.hxRelateDir = hxRelateDir;
        this.totalTask = 0;
        this.currentTask = 0;
        // When no listener is given, the fallback keeps LogManager.isLogUploading true from start
        // until finish or error, and ignores progress.
        this.mListener = listener == null ? new ILogFileUploaderListener() {
            @Override
            public void onLogFileUploadStart() {
                LogManager.isLogUploading = true;
            }

            @Override
            public void onLogFileUploadProcess(int current, int total) {
            }

            @Override
            public void onLogFileUploadFinish() {
                LogManager.isLogUploading = false;
            }

            @Override
            public void onLogFileUploadError(Throwable e) {
                LogManager.isLogUploading = false;
            }
        } : listener;
        this.desc = desc;
        this.contactMsg = contactMsg;
        this.modual = modual;
    }

    /**
     * 将已上传的日志文件列表提交到服务器
     */
    public void startUploadAndRequest(Observable<List<AppLogFile>> observable){
        // A null or empty list becomes Observable.just(null) instead of an API call, so the
        // subscriber still completes and the last upload time is still recorded. An exception
        // while building the bean becomes Observable.error, so it reaches onError instead of being
        // thrown from the operator.
        Observable<Object> apiServer = observable.flatMap(new Func1<List<AppLogFile>, Observable<Object>>(){
            @Override
            public Observable<Object> call(List<AppLogFile> logFiles) {
                Observable api = null;
                try{
                    if (logFiles != null && logFiles.size()!= 0) {
                        Log.i(TAG, "日志文件已上传服务器,总共" + logFiles.size());
                        AppLog appLog = ApiBeanCreator.INSTANCE.createAppLogBean(logFiles, contactMsg, desc, modual);
                        api = BaseApi.setAppLogsAsync(appLog);
                    }else{
                        api = Observable.just(null);
                    }

                }catch (Exception e){
                    api = Observable.error(e);
                }
                return api;
            }
        });

        // Work from uploadAll only starts here, because its loaders run inside OnSubscribe at
        // subscription time.
        startAppLogRequest(apiServer);
    }

    public void startAppLogRequest(Observable<Object> apiServer){
        // onStart fires before any loader runs, so the listener hears about the start first.
        // Emitted values are ignored and only completion or error is reported.
        apiServer.compose(new ApiScheduler<Object>()).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                Log.i(TAG, "准备上传日志文件");
                super.onStart();
                mListener.onLogFileUploadStart();
            }
            @Override
            public void onCompleted() {
                Log.i(TAG, "上传日志文件结束");
                // The last-upload time for the current user is stored only on completion. An error
                // leaves it unchanged.
                UserCache.setLastUploadLogTime(AppDataCache.instance().getUID());
                mListener.onLogFileUploadFinish();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "上传日志文件错误");
                mListener.onLogFileUploadError(e);
            }

            @Override
            public void onNext(Object t) {
            }
        });
    }

    /**
     * 获取全部可上传日志文件列表，包括：崩溃日志，推送日志，环信日志
     */
    public Observable<List<AppLogFile>> uploadAll() {
        // 崩溃日志路径
        Observable<List<AppLogFile>> crashObsevale = uploadCrashLogs();
        // 推送日志路径
        Observable<List<AppLogFile>> pushObsevale = flatFileLogs("推送日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取推送日志文件");
                List<File> pushLogFiles = LogManager.getPushFilesToUpload();

                if (pushLogFiles != null && pushLogFiles.size() > 0) {
                    totalTask += pushLogFiles.size();
                    Log.i(TAG, "获取推送日志文件:" + pushLogFiles.size());
                }else{
                    Log.i(TAG, "未获取到待上传的推送日志文件");
                }
                return pushLogFiles;
            }
        });
        // 环信日志路径
        Observable<List<AppLogFile>> hxObsevale = flatFileLogs("环信日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取环信日志文件");
                List<File> logFiles = LogManager.getHxLogFilesToUpload(hxRelateDir);

                if (logFiles != null && logFiles.size() > 0) {
                    totalTask += logFiles.size();
                    Log.i(TAG, "获取环信日志文件:" + logFiles.size());
                }else{
                    Log.i(TAG, "未获取到待上传的环信日志文件");
                }
                return logFiles;
            }
        });

        // zip combines the first item of each source, and each source here emits one list or null
        // per subscription, so one merged list comes out in the order crash, push, then hx logs.
        // If any source fails, the whole result fails and nothing is submitted. For example, 2
        // crash files, no push files and 3 hx files give a list of 5.
        return Observable.zip(crashObsevale, pushObsevale, hxObsevale, new Func3<List<AppLogFile>, List<AppLogFile>, List<AppLogFile>, List<AppLogFile>>() {
            @Override
            public List<AppLogFile> call(List<AppLogFile> apiFile1, List<AppLogFile> apiFile2, List<AppLogFile> apiFile3) {
                List<AppLogFile> newResult = new ArrayList<>();

                // Null comes from FileToApiResultFunc when a loader found no files, and it is
                // skipped like an empty list.
                if (apiFile1 != null && apiFile1.size() > 0){
                    newResult.addAll(apiFile1);
                }

                if (apiFile2 != null && apiFile2.size() > 0){
                    newResult.addAll(apiFile2);
                }

                if (apiFile3 != null && apiFile3.size() > 0){
                    newResult.addAll(apiFile3);
                }

                return newResult;
            }
        });
    }


    /**
     * 获取待上传的崩溃日志文件路径
     */
    public Observable<List<AppLogFile>> uploadCrashLogs() {
        return flatFileLogs("崩溃日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取崩溃日志文件");
                // 崩溃日志路径
                List<File> crashLogFiles = LogManager.getCrashFilesToUpload();

                // Files are added to totalTask before any upload in this category starts.
                if (crashLogFiles != null && crashLogFiles.size() > 0) {
                    totalTask += crashLogFiles.size();
                    Log.i(TAG, "获取崩溃日志文件:" + crashLogFiles.size());
                }else{
                    Log.i(TAG, "未获取到待上传的崩溃日志文件");
                }
                return crashLogFiles;
            }
        });
    }

    private Observable<List<AppLogFile>> flatFileLogs(String tag, final ILogFileLoaderListener loader){
        // The tag is stamped with the time flatFileLogs is called, not the time of upload. It is
        // the formatted time, three spaces, then the category name, and every file of the category
        // shares it.
        final String tagStr = Util_dateKt.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "   " + tag;

        // The loader is called lazily at each subscription. An exception it throws is printed and
        // delivered as onError, so a failing loader fails the merged upload instead of throwing to
        // the caller.
        return Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                try {
                    subscriber.onStart();

                    List<File> files = loader.getLogFileList();
                    subscriber.onNext(files);

                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        }).flatMap(new FileToApiResultFunc(tagStr));
    }

    /**
     * Each call advances currentTask by one and reports it against the current totalTask, for
     * example 3 of 5 after the third call.
     */
    private Action1<AttachmentApi> processAction = new Action1<AttachmentApi>() {
        @Override
        public void call(AttachmentApi attachmentApi) {
            currentTask++;
            mListener.onLogFileUploadProcess(currentTask, totalTask);
        }
    };

    /**
     * Maps one category's file list to one list of AppLogFile, tagging each entry with the string
     * given at construction.
     */
    private class FileToApiResultFunc implements Func1<List<File>,Observable<List<AppLogFile>>>{
        private String extraString;
        public FileToApiResultFunc(String extraString){
            this.extraString = extraString;
        }

        @Override
        public Observable<List<AppLogFile>> call(List<File> files) {
            Observable<List<AppLogFile>> fileApi = null;

            // No files means no upload calls. Observable.just(null) still emits one item, which
            // the zip in uploadAll needs in order to produce its merged list.
            if (files != null && files.size() != 0){
                List<Observable<AttachmentApi>> fileApis = new ArrayList<>(files.size());
                for (File item : files){
                    // Every file is uploaded under the Log scene name, using the file's own name.
                    Observable<AttachmentApi> apiItem = BaseApi.uploadFileAsync(Scence.Log.name(), item.getName(), item);
                    fileApis.add(apiItem);
                }

                // zip waits for one result from every upload and passes them in the same order as
                // the files, so the AppLogFile list lines up with the input. A single failed
                // upload fails the whole category.
                fileApi = Observable.zip(fileApis, new FuncN<List<AppLogFile>>() {
                    @Override
                    public List<AppLogFile> call(Object... args) {

                        List<AppLogFile> logFiles = new ArrayList<>(args.length);
                        for (Object item : args){
                            AttachmentApi api = (AttachmentApi)item;
                            // Only the uploaded URL and this category's tag are kept from each
                            // result.
                            AppLogFile log = new AppLogFile(api.getUrl(), extraString);
                            logFiles.add(log);
                        }
                        return logFiles;
                    }
                });
            }else{
                fileApi = Observable.just(null);
            }
            return fileApi;
        }
    }
}
