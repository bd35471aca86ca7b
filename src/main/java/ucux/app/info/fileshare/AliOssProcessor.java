/*
 * Base for scene-specific uploaders to Alibaba Cloud OSS: subclasses supply the config source and
 * module path, while this class caches the STS config and lazily builds one OSS client per
 * instance. The getters for bucket, root URL and size limit refresh an expired config on the
 * calling thread, which blocks on the network, so on the main thread they either throw or fall
 * back. initSync must have run through one of those getters before getOssClient or
 * createResumableUploadTask is called; both throw otherwise. Object keys come from a separate API
 * call that does not touch the cached config.
 */
package ucux.app.info.fileshare;

import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import easy.utils.ListUtil;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.app.UXApp;
import ucux.app.info.fileshare.upload.ResuambleUpload;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.frame.api.BaseApi;

public abstract class AliOssProcessor {
    /**
     * Fallback limit of 10 * 1024 * 1024 = 10485760. It is used only when the config needs
     * refreshing but the caller is on the main thread.
     */
    private final static int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;
    /**
     * Written under the instance lock in initSync but read without it elsewhere, hence volatile.
     */
    private volatile OSS oss;
    private volatile OSSConfig mConfig;

    private  OSSConfig refreshOSSConfig(){
        OSSConfig ossConfig = null;
        try {
            // Blocks the calling thread until the subclass's observable emits. first() fails if
            // the stream completes empty, and any error is swallowed so that null comes back.
            ossConfig = getOSSConfig().toBlocking().first();
        }catch (Exception e){
            // a failed fetch leaves the config null; the caller reports it
        }
        return ossConfig;
    }

    public synchronized OSS getOssClient(){
        if(oss==null)
            throw new RuntimeException("please call initOSSClientSync first");
        return oss;
    }

    private boolean isConfigInvalidate(){
        long curDate = new Date().getTime();
        return mConfig == null || mConfig.getExpiration().getTime() <= curDate;
    }

    private synchronized void initSync() {
        // Only an expired or missing config is fetched again. A still-valid one is reused to
        // rebuild the credential provider.
        if(isConfigInvalidate()){
            mConfig = refreshOSSConfig();
            // A failed fetch leaves mConfig null, so the next call retries the fetch instead of
            // reusing a stale value.
            if(mConfig==null)
                throw new RuntimeException("\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001");
        }
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mConfig.getAccessKeyId(), mConfig.getAccessKeySecret(), mConfig.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15*1000); // 连接超时15秒
        conf.setSocketTimeout(15*1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // The first call builds the client with this config's endpoint. Later calls only swap in
        // fresh STS credentials, so the endpoint stays as it was first fetched.
        if(oss==null)
            oss = new OSSClient(UXApp.instance(), mConfig.getEndPoint(), credentialProvider, conf);
        else
            oss.updateCredentialProvider(credentialProvider);
    }

    public OSSAsyncTask createResumableUploadTask(String bucketName, String storePath,String uploadFilePath) {
        String uploadRecordDirectory = FileShareUtil.getOssRecordDirPath(UXApp.instance());
        if(oss==null)
            throw new RuntimeException("please call initOSSClientSync first");
        return new ResuambleUpload(oss,bucketName,storePath,uploadFilePath,uploadRecordDirectory).resumableUploadWithRecordPathSetting();
    }

    public String getBucketName(){
        if(isConfigInvalidate()){
            // A refresh would block on the network, so it is refused on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("do not call it in the main thread when oss hasn't initialized");
            }
            initSync();
        }
        // Reaching this line means initSync either succeeded or was skipped for a valid config, so
        // mConfig is non-null.
        return mConfig.getBucketName();
    }

    public String getRootUrl(){
        if(isConfigInvalidate()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("do not call it in the main thread when oss hasn't initialized");
            }
            initSync();
        }
        return mConfig.getRootUrl();
    }

    public long getUploadMaxSize(){
        long expectMaxKBSize;
        if(isConfigInvalidate()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread a stale config is not refreshed, and the 10485760 fallback is
                // returned instead.
                expectMaxKBSize = DEFAULT_MAX_SIZE;
            } else {
                initSync();
                // For example, a getMaxLenth() of 2048 gives 2048 * 1024 = 2097152. The long
                // literal keeps the product from overflowing int.
                expectMaxKBSize = mConfig.getMaxLenth() *1024L;
            }
        } else {
            expectMaxKBSize = mConfig.getMaxLenth()*1024L;
        }

        return expectMaxKBSize;
    }

    public Observable<String> getObjectKey(){
        // Asks for a single key (count 1) under this subclass's module path. A null or empty list
        // completes without emitting rather than failing.
        return BaseApi.getOSSObjectKey(getModulePath(), "", 1).flatMap(new Func1<List<String>, Observable<String>>() {
            @Override
            public Observable<String> call(List<String> strings) {
                return ListUtil.isNullOrEmpty(strings)?Observable.<String>empty(): Observable.just(strings.get(0));
            }
        });
    }


    /**
     * Must emit at least one config. An empty or failing stream makes initSync throw.
     */
    protected abstract Observable<OSSConfig> getOSSConfig();
    protected abstract String getModulePath();
}
