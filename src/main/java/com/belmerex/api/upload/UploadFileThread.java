/*
 * Uploads one local file for a user and reports progress and the outcome through an
 * OnUploadFileResult callback; run blocks on every network step and sleeps between retries. run
 * checks connectivity and that the path is an existing regular file, then hands off to pushAliOSS.
 * pushAliOSS looks up the storage node serial and skips the transfer when the server already knows
 * the file's MD5. Otherwise it uploads page images for PDFs and the file itself through
 * AliOSSSeverTools, then registers the file to obtain a hashid. pushMyCloud is a second path that
 * sends the file to a node host in 512 KiB chunks: it creates or resumes a task, sends chunks
 * through UploadFragmentSync and readFileChunk, which share one temporary file per user and MD5,
 * then polls getFileHashIdSync. Result codes are 0 with a "/resource/<hashid>" path on success, -2
 * for a missing file or a directory, -1 when pushMyCloud runs out of passes, -3 for no network or
 * no usable host, and -100 for other failures.
 */
package com.belmerex.api.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.text.TextUtils;
import android.util.Log;

import com.joanzapata.pdfview.tools.PdfToBitmapFactory;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.api.UploadFileHelper;
import com.belmerex.api.db.ControlDb;
import com.belmerex.api.db.LocalFileDb;
import com.belmerex.api.model.HashData;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.NetworkTools;
import com.belmerex.api.util.UserInfo;
import com.belmerex.jni.JNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件
 */

public class UploadFileThread implements Runnable {
    private static final String TAG = UploadFileThread.class.getSimpleName();

    /**
     * Size threshold in bytes, 2 × 1024 × 1024 = 2,097,152. pushAliOSS sends longer files through
     * multipartUpload and the rest, including a file of exactly this size, through a single
     * uploadSync call.
     */
    private static final long MAX_SINGLE_FILE_LENGTH = 1024 * 1024 * 2;

    private String filePath; // 文件路径
    private UserInfo mUserInfo;
    /**
     * Extension hint: pushMyCloud turns an "MP4" in it into "mp4", and CreateUploadFile appends it
     * when the file name has no dot.
     */
    private String type;
    /**
     * Receiver of start, progress, address, task id and result events. It may be null, and every
     * call on it in this class is guarded by a null check.
     */
    private OnUploadFileResult onUploadFileResult;

    /**
     * Only stores the arguments; all checks and network work wait until run.
     */
    public UploadFileThread(UserInfo mUserInfo, String type, String filePath, OnUploadFileResult onUploadFileResult) {
        this.onUploadFileResult = onUploadFileResult;
        this.filePath = filePath;
        this.mUserInfo = mUserInfo;
        this.type = type;
    }

    @Override
    public void run() {
        if (onUploadFileResult != null) {
            // onStart is sent before any check, so a listener sees it even when the upload is
            // rejected right away.
            onUploadFileResult.onStart();
        }

        // Fails fast with -3 when the device has no connection, before the file is touched.
        if (!NetworkTools.isConnectingToInternet(BelmerexEngineImpl.mContext)) {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-3, "手机没有网络");
            }
            return;
        }

        File mFile = new File(filePath);
        // A missing path and a directory both report -2, with different messages, and stop before
        // any host lookup.
        if (!mFile.exists()) {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-2, "文件不存在");
            }
            return;
        }

        if (mFile.exists() && mFile.isDirectory()) {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-2, "文件是个文件夹，不是有效文件");
            }
            return;
        }

        MyLog.i(TAG, "file Path:" + mFile.getPath());

        // run takes only the pushAliOSS path, which sends its own final Result.
        pushAliOSS(mUserInfo, mFile, type, onUploadFileResult);

    }

    /**
     * 上传文件到自己的服务器上
     *
     * @param mFile
     */
    private void pushMyCloud(UserInfo mUserInfo, File mFile, String type, boolean isIn,
                             OnUploadFileResult onUploadFileResult) {

        // Makes at most three passes: count is raised at the top of each pass, and the fourth pass
        // reports -1 and returns. Each pass fetches the upload host, parses an UploadAddress, then
        // checks the server's status for the file's MD5. It then either resumes from the reported
        // chunk index or creates a task first, and a failed pass sleeps two seconds. An empty host
        // reply leaves the loop at once and reports -3 after it. A reply whose message matches
        // either no-host text reports -3 inside the loop.
        if (type.contains("MP4")) {
            type = type.replace("MP4", "mp4");
        }

        // Declared outside the loop, so an address parsed in an earlier pass stays in use when a
        // later reply is a failure that matches neither message.
        UploadAddress mUploadAddress = null;

        int count = 0;
        while (true) {
            count++;

            if (count > 3) {
                if (onUploadFileResult != null) {
                    onUploadFileResult.Result(-1, "上传超时");
                }
                return;
            }

            String uploadHost = null;
            try {
                uploadHost = AccountHelper.getHostSync();
                MyLog.i(TAG, "获取到的下载地址:" + uploadHost);
            } catch (Throwable e) {
                e.printStackTrace();
                MyLog.e(TAG, "获取上传地址:" + e.toString());
            }

            if (TextUtils.isEmpty(uploadHost)) {
                break;
            }

            try {
                // The success flag decides between parsing data as an UploadAddress and checking
                // msg. A reply missing the read fields throws JSONException, and the pass then
                // sees no address.
                JSONObject jsonObject = new JSONObject(uploadHost);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    String data = jsonObject.getString("data");
                    mUploadAddress = GsonTools.getInstance().fromJson(data,
                            UploadAddress.class);
                } else {
                    String msg = jsonObject.getString("msg");
                    if (msg.contains("无organId")) {
                        if (onUploadFileResult != null) {
                            onUploadFileResult.Result(-3, "你没有知识元主机,无法上传");
                        }
                        return;
                    } else if (msg.contains("无法上传")) {
                        if (onUploadFileResult != null) {
                            onUploadFileResult.Result(-3, "你没有知识元主机,无法上传");
                        }
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLog.e(TAG, e.toString());
            }

            // A null address means the reply failed or could not be parsed; the pass waits two
            // seconds and retries without touching the file.
            if (mUploadAddress == null) {
                MyLog.i(TAG, "获取上传地址失败");
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            if (onUploadFileResult != null) {
                onUploadFileResult.onUploadAddress(mUploadAddress);
            }

            // The MD5 is the task id sent to the listener, the key for the server's status and
            // hash lookups, and part of the cache directory path.
            String md5 = FileTools.getFileMD5(mFile);

            LocalFileDb mLocalFileDb = new LocalFileDb();
            mLocalFileDb.setFilePath(mFile.getPath()); // 文件路径
            mLocalFileDb.setMD5(md5);

            if (onUploadFileResult != null) {
                onUploadFileResult.onTaskId(md5);
            }

            // Per-user, per-MD5 cache directory. readFileChunk writes its temporary "test" chunk
            // file inside it, so it has to exist before any chunk is read.
            File mCacheFileDir = new File(FileTools.getAppStorageCachePath(BelmerexEngineImpl.mContext)
                    + "/File/" + mUserInfo.getUserId() + "/" + md5);
            if (!mCacheFileDir.exists()) {
                mCacheFileDir.mkdirs();
            }

            MyLog.i(TAG, "md5:" + md5);
            try {
                String host = mUploadAddress.getNodeHost();
                if (isIn) {
                    host = "http://" + mUploadAddress.getNodeIp();
                }
                MyLog.i(TAG, "上传地址：" + host);

                // 先去检查上传状态
                String uploadStatus = UploadFileHelper.uploadStatusSync(mUserInfo, host, md5);
                MyLog.i(TAG, "上传状态:" + uploadStatus);

                JSONObject mJSONObjectStatus = new JSONObject(uploadStatus);
                // A successful status reply means the task already exists, and its index is the
                // next chunk to send. The byte offset is index × 524,288, so index 3 resumes at
                // byte 1,572,864.
                if (isSuccess(mJSONObjectStatus)) {
                    // 已经创建好了
                    int index = mJSONObjectStatus.getInt("index");
                    if (UploadFragmentSync(mUserInfo, mUploadAddress, mLocalFileDb, index * 1024 * 512, index, isIn,
                            onUploadFileResult) == 0) {
                        // success
                        String hashid = getFileHashIdSync(mUserInfo, md5, mUploadAddress.getNodeSn());
                        isUploadFileSuccess(hashid, onUploadFileResult);
                        return;
                    }
                } else {
                    // 没有创建 创建之后再上传
                    int createUploadFile = CreateUploadFile(mUserInfo, mUploadAddress, mLocalFileDb, type, isIn,
                            onUploadFileResult);

                    if (createUploadFile == 0) {
                        if (UploadFragmentSync(mUserInfo, mUploadAddress, mLocalFileDb, 0, 0, isIn, onUploadFileResult) == 0) {
                            // success
                            String hashid = getFileHashIdSync(mUserInfo, md5, mUploadAddress.getNodeSn());
                            isUploadFileSuccess(hashid, onUploadFileResult);
                            return;
                        }
                    } else if (100 == createUploadFile) {
                        // success
                        String hashid = getFileHashIdSync(mUserInfo, md5,mUploadAddress.getNodeSn());
                        isUploadFileSuccess(hashid, onUploadFileResult);
                        return;
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including an IOException from reading a chunk or a malformed JSON
                // reply, ends the pass and leads to the two-second sleep and another attempt.
                e.printStackTrace();
                MyLog.i(TAG, "上传状态:" + e.toString());
            }
            try {
                Thread.sleep(2 * 1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reached only when the host reply was empty; running out of passes returns earlier with
        // -1.
        if (onUploadFileResult != null) {
            onUploadFileResult.Result(-3, "获取上传地址失败");
        }
    }

    // 获取文件的 hashId
    private String getFileHashIdSync(UserInfo mUserInfo, String md5, String deviceSN) {
        // Polls the server for the hashid of the uploaded MD5 on the given device serial. It
        // returns "/resource/<hashid>", or null when none arrives. The counter is checked before
        // each try, so tries happen at numError 0 through 10, eleven in all. Each try, even a
        // successful one, is followed by a one-second sleep before the loop sees the hashid and
        // leaves.
        String pdfPath = null;
        String hashid = null;
        int numError = 0;
        while (true) {
            if (!TextUtils.isEmpty(hashid)) {
                break;
            }
            if (numError > 10) {
                pdfPath = null;
                break;
            }
            try {
                String fileHashIdSync = UploadFileHelper.getFileHashIdSync(mUserInfo, md5, deviceSN);
                MyLog.i(TAG, "获取文件的 hashId:" + fileHashIdSync);
                JSONObject jsonObject = new JSONObject(fileHashIdSync);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    hashid = jsonObject.getString("hashid");
                    // The returned value is this path, not the bare hashid; isUploadFileSuccess
                    // passes it to the listener unchanged.
                    pdfPath = "/resource/" + hashid;
                    MyLog.i(TAG, pdfPath);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                MyLog.i(TAG, "获取Pdf hashId:" + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            numError++;
        }

        return pdfPath;
    }

    /**
     * A reply without a boolean success field counts as a failure instead of throwing, unlike the
     * getBoolean calls elsewhere.
     */
    private boolean isSuccess(JSONObject mJSONObjectStatus) {
        boolean success = false;
        success = mJSONObjectStatus.optBoolean("success", false);
        return success;
    }

    /**
     * Turns the path from getFileHashIdSync into the final event: null or empty gives -100,
     * anything else is sent with code 0.
     */
    private void isUploadFileSuccess(String hashid, OnUploadFileResult onUploadFileResult) {
        if (TextUtils.isEmpty(hashid)) {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-100, "上传失败。");
            }
        } else {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(0, hashid);  // 回调上传成功
            }
        }
    }

    // 创建上传文件
    private int CreateUploadFile(UserInfo mUserInfo, UploadAddress mUploadAddress, LocalFileDb mLocalFileDb,
                                 String type, boolean isIn, OnUploadFileResult onUploadFileResult) {

        // Registers an upload task for the file's MD5 with the node. It returns 0 for a success
        // reply, 100 for a failure reply with case 1, and -100 when anything throws; a failure
        // reply with another case value also leaves 0. The name sent is the file's own name, with
        // "." plus type added when it has no dot, so "scan" with type "pdf" becomes "scan.pdf".
        // Every "pic" in it is replaced with "jpg".
        File mFile = new File(mLocalFileDb.getFilePath());
        int result = 0;
        try {

            String fileName = mFile.getName();
            if (!fileName.contains(".")) {
                fileName = fileName + "." + type;
            }

            if (fileName.contains("pic")) {
                fileName = fileName.replace("pic", "jpg");
            }

            // Chunk size announced to the server: 524,288 bytes, lowered to the file length for
            // smaller files, so a 100,000-byte file announces 100,000. It matches the buffer size
            // UploadFragmentSync reads with and the offset multiplier pushMyCloud uses when
            // resuming.
            long rack_size = 512 * 1024;

            long fileSize = mFile.length();

            if (fileSize < rack_size) {
                rack_size = fileSize;
            }

            String host = mUploadAddress.getNodeHost();
            if (isIn) {
                host = "http://" + mUploadAddress.getNodeIp();
            }
            MyLog.i(TAG, "上传地址：" + host);

            String createTask = UploadFileHelper.uploadCreateTaskSync(
                    mUserInfo,
                    host,
                    mLocalFileDb.getMD5(),
                    fileName,
                    mFile.length(),
                    rack_size);
            MyLog.i(TAG, "创建上传任务:" + createTask);

            JSONObject jsonObject = new JSONObject(createTask);
            if (!isSuccess(jsonObject)) {
                // case 1 means the server already has the file: progress is set to 100, and 100
                // tells pushMyCloud to skip the chunk upload. A failure reply without a case field
                // throws here and ends as -100.
                int aCase = jsonObject.getInt("case");
                if (aCase == 1) {
                    if (onUploadFileResult != null) {
                        onUploadFileResult.onProgress(100);
                    }
                    result = 100;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.i(TAG, "创建上传任务:" + e.toString());
            result = -100;
            return result;
        }
        return result;
    }

    /**
     * @param mUserInfo
     * @param mUploadAddress
     * @param mLocalFileDb
     * @param mOffsetIndex
     * @param index
     * @param isIn
     * @param onUploadFileResult
     * @return
     */
    private int UploadFragmentSync(UserInfo mUserInfo,
                                   UploadAddress mUploadAddress,
                                   LocalFileDb mLocalFileDb,
                                   long mOffsetIndex,
                                   int index,
                                   boolean isIn,
                                   OnUploadFileResult onUploadFileResult) throws IOException {

        // Sends the file from byte mOffsetIndex onward in chunks of up to 524,288 bytes, numbered
        // from index upward. When a reply says completed, it marks the LocalFileDb record
        // complete, updates it through ControlDb and returns 0. It also returns 0 once the offset
        // reaches the file length without such a reply. Any failure while sending returns -100,
        // and an IOException from reading a chunk is not caught here but goes to the caller.
        File mFile = new File(mLocalFileDb.getFilePath());
        if (onUploadFileResult != null) {
            // Progress is the percentage of bytes already sent: resuming at offset 524,288 of a
            // 2,097,152-byte file reports 25 before the first chunk.
            onUploadFileResult.onProgress((int) (mOffsetIndex * 100.0F / mFile.length()));
        }
        while (mOffsetIndex < mFile.length()) {
            // Each chunk gets a new full-size buffer; readFileChunk also writes the bytes it read
            // into the temporary file, and that file is what gets uploaded.
            byte[] array = new byte[512 * 1024];
            int readFileChunk = readFileChunk(mUserInfo, mFile, mOffsetIndex, array, mLocalFileDb.getMD5());
            MyLog.i(TAG, "上传文件index:" + readFileChunk);

            // The offset advances by the count actually read, so a final short chunk ends the loop
            // exactly at the file length.
            mOffsetIndex = mOffsetIndex + readFileChunk;

            // This path has to match the one readFileChunk writes to, since the upload sends that
            // file, not the buffer.
            String cacheFilePath = FileTools.getAppStorageCachePath(BelmerexEngineImpl.mContext)
                    + "/File/" + mUserInfo.getUserId() + "/"
                    + mLocalFileDb.getMD5() + "/test";

            File file = new File(cacheFilePath);
            MyLog.i(TAG, "上传文件file_:" + file.length());

            try {
                // 上传单个
                String host = mUploadAddress.getNodeHost();
                if (isIn) {
                    host = "http://" + mUploadAddress.getNodeIp();
                }
                MyLog.i(TAG, "上传地址：" + host);

                // The current index is sent and then incremented, so a fresh task's first chunk is
                // 0, and the following log line already shows the next chunk's index.
                String uploadFragmentSync = UploadFileHelper.uploadFragmentSync(
                        mUserInfo,
                        host,
                        mLocalFileDb.getMD5(),
                        file,
                        index++);
                MyLog.i(TAG, "上传单个:" + uploadFragmentSync);
                MyLog.i(TAG, "上传单个chunkIndex:" + (index));

                JSONObject jsonObject = new JSONObject(uploadFragmentSync);
                // Only the server's completed flag saves the local record, so an upload that ends
                // by length alone does not update ControlDb.
                if (jsonObject.optBoolean("completed", false)) {
                    if (onUploadFileResult != null) {
                        onUploadFileResult.onProgress(100);
                    }
                    mLocalFileDb.setComplete(true);
                    ControlDb.getInstance().update(mLocalFileDb);
                    return 0;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                MyLog.i(TAG, "上传单个:" + e.toString());

                return -100;
            }

            if (onUploadFileResult != null) {
                onUploadFileResult.onProgress((int) (mOffsetIndex * 100.0F / mFile.length()));
            }
        }
        // Reached when all bytes were sent without a completed reply; the offset then equals the
        // length, so this reports 100.
        if (onUploadFileResult != null) {
            onUploadFileResult.onProgress((int) (mOffsetIndex * 100.0F / mFile.length()));
        }
        return 0;
    }

    /***
     * 读取512k
     *
     * @param mFile
     * @param index
     * @return
     */
    private int readFileChunk(UserInfo mUserInfo, File mFile, long index, byte[] array, String md5) throws IOException {

        // Copies up to array.length bytes of mFile, starting at byte index, into the buffer and
        // into the per-user, per-MD5 temporary file named "test". It returns how many bytes were
        // read. The old temporary file is deleted first so the file holds only the current chunk.
        String cacheFilePath = FileTools.getAppStorageCachePath(BelmerexEngineImpl.mContext)
                + "/File/" + mUserInfo.getUserId() + "/" + md5 + "/test";

        File file_ = new File(cacheFilePath);
        if (file_.exists()) {
            file_.delete();
        }

        FileInputStream fStream = new FileInputStream(mFile);
        FileOutputStream outputStream = new FileOutputStream(file_.getPath());
        // skip returns how many bytes were actually passed over; that count is only logged, and
        // the read starts wherever skipping stopped.
        long off_ = fStream.skip(index); // 从index开始读取
        Log.i(TAG, "off_:" + off_);
        int read = fStream.read(array);
        outputStream.write(array, 0, read);

        return read;
    }

    /**
     * 获取文件的 hashId
     *
     * @param mUserInfo
     * @param md5
     * @param sn
     * @return
     */
    private HashData getFileHash(UserInfo mUserInfo, String md5, String sn) {
        // Asks the server whether a file with this MD5 is already known for the device serial sn.
        // It returns the parsed HashData only when the reply succeeds and has a non-empty cs_path.
        // It returns null for a failed reply, an empty cs_path or any throwable, and pushAliOSS
        // treats null as "upload needed".
        HashData mHashData = null;
        try {
            String fileHashIdSync = UploadFileHelper.getFileHashIdSync(mUserInfo, md5, sn);
            MyLog.i(TAG, "获取文件的 hashId:" + fileHashIdSync);
            JSONObject jsonObject = new JSONObject(fileHashIdSync);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String data = jsonObject.getString("data");
                mHashData = GsonTools.getInstance().fromJson(data, HashData.class);
                if (TextUtils.isEmpty(mHashData.getCs_path())) {
                    mHashData = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.i(TAG, "获取Pdf hashId:" + e.toString());
        }
        return mHashData;
    }


    /**
     * 上传到阿里云服务器
     *
     * @param mUserInfo
     * @param mFile
     * @param type
     */
    private void pushAliOSS(UserInfo mUserInfo, File mFile, String type, OnUploadFileResult onUploadFileResult) {

        // Resolves the device serial first, since the hash lookup and registration both need sn,
        // then either reuses an existing server record or uploads and registers the file. The MD5
        // is computed once and used for the hash lookup, the upload key, the PDF page directory
        // and registration. PDF page images are uploaded before the file, and their URL prefix and
        // page count are registered with it.
        String sn = null;

        String uploadHost = null;
        try {
            uploadHost = AccountHelper.getHostSync();
            MyLog.i(TAG, "获取到的下载地址:" + uploadHost);
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.e(TAG, "获取上传地址:" + e.toString());
        }

        if (uploadHost != null) {
            try {
                JSONObject jsonObject = new JSONObject(uploadHost);
                // data is read before success, so a reply without a data field throws
                // JSONException even when success would be false. sn then stays null and the
                // method reports -3 below.
                String data = jsonObject.getString("data");
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    UploadAddress mUploadAddress = GsonTools.getInstance().fromJson(data,
                            UploadAddress.class);
                    sn = mUploadAddress.getNodeSn();
                } else {
                    // Failure replies are only logged here, matched against the whole reply text;
                    // every failure ends in the same -3 result below.
                    if (uploadHost.contains("无organId")) {
                        MyLog.e(TAG, "获取到的下载 无organId");
                    } else if (uploadHost.contains("无法上传")) {
                        MyLog.e(TAG, "获取到的下载 无法上传");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLog.e(TAG, e.toString());
            }
        }

        // An empty serial covers a null reply, a failed reply, a parse error and an address
        // without a serial alike.
        if (TextUtils.isEmpty(sn)) {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-3, "你没有知识元主机,无法上传");
            }
            return;
        }

        // The extension decides the PDF and video branches and is sent at registration. With none
        // found it defaults to "jpg", and dots are removed, so ".pdf" becomes "pdf".
        String type_ = FileTools.getFileType_(mFile.getPath());
        if (TextUtils.isEmpty(type_)) {
            type_ = "jpg";
        }
        if (type_.contains(".")) {
            type_ = type_.replace(".", "");
        }
        MyLog.i(TAG, "注册上传信息 type:" + type_);

        String md5 = FileTools.getFileMD5(mFile);

        HashData mHashData = getFileHash(mUserInfo, md5, sn);

        // A known file is not uploaded again. Its stored fields are registered for this user, and
        // the listener gets code 0 with "/resource/" plus the stored hashid, whether or not that
        // registration call succeeded.
        if (mHashData != null) {
            try {
                String addMyCloudUpyun = UploadFileHelper.addMyCloudUpyunSync(
                        mUserInfo,
                        mHashData.getSource_hashid(),
                        "oss.upload.example",
                        mHashData.getCs_path(),
                        mHashData.getName(),
                        mHashData.getType(),
                        mHashData.getSize(),
                        mHashData.getSn(),
                        mHashData.getPic_cs(),
                        mHashData.getCount_page(),
                        mHashData.getGop(),
                        mHashData.getDuration());
                MyLog.i(TAG, "注册上传信息：" + addMyCloudUpyun);
            } catch (Throwable e) {
                e.printStackTrace();
                MyLog.e(TAG, "注册上传信息：" + e.toString());
            }
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(0, "/resource/" + mHashData.getHashid());
            }
            return;
        }
        String pdf_url_path = "";
        String pdf_count = "";

        // Each PDF page is rendered into a directory named by the MD5 under app storage. Each page
        // file, named by its zero-based index, is uploaded under "img/<md5>/" with a one-based
        // ".png" name, so page file 0 goes up as 1.png. A missing page file or a non-zero upload
        // result stops the whole upload with -100.
        if (type_.contains("pdf")) {
            MyLog.i(TAG, "pdf 下载路径：" + mFile.getPath());
            String pdf_path = FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/" + md5;
            MyLog.i(TAG, "pdf 单页路径：" + pdf_path);
            // 创建单页图片目录
            File file2 = new File(pdf_path);
            if (!file2.exists()) {
                file2.mkdirs();
            }

            // 生成单页图片
            try {
                // Render errors are only logged; a page that was not produced is caught by the
                // existence check in the loop.
                PdfToBitmapFactory.startParsePdfSync(BelmerexEngineImpl.mContext.getContentResolver(), mFile.getPath(), pdf_path);
            } catch (Exception e) {
                MyLog.e(TAG, "------------Exception:" + e.toString());
            }

            MyLog.i(TAG, "-----------------------------------------------");

            // The page count is read separately from the render, so each counted page needs a file
            // in pdf_path or the loop fails with -100.
            int pdfCount = PdfToBitmapFactory.getPdfCount(BelmerexEngineImpl.mContext.getContentResolver(), mFile.getPath());

            for (int i = 0; i < pdfCount; i++) {
                // 上传缩略图
                String filePath = "img/" + md5 + "/" + (i + 1) + ".png";

                File file = new File(pdf_path + "/" + i);
                if (!file.exists()) {
                    if (onUploadFileResult != null) {
                        onUploadFileResult.Result(-100, "上传失败");
                    }
                    return;
                }

                int uploadPdfPage = AliOSSSeverTools.getInstance().uploadSync(filePath, file.getPath());

                if (uploadPdfPage != 0) {
                    if (onUploadFileResult != null) {
                        onUploadFileResult.Result(-100, "上传失败");
                    }
                    return;
                } else {
                    MyLog.i(TAG, "pdf 缩略图上传阿里云成功 uploadFilePath:" + filePath);
                }
            }

            // The prefix and page count are sent at registration; for files that are not PDFs both
            // stay empty strings.
            pdf_url_path = "http://oss.upload.example/img/" + md5 + "/";

            pdf_count = String.valueOf(pdfCount);

        }

        // 上传到阿里云服务器
        if (mFile.length() > MAX_SINGLE_FILE_LENGTH) {

            // Files over 2,097,152 bytes go through multipartUpload with the MD5 as key; a null or
            // empty result means failure and stops with -100. Progress for this path comes only
            // from the onProgress callback.
            String multipartUpload = AliOSSSeverTools.getInstance().multipartUpload(md5,
                    mFile.getPath(),
                    new AliOSSSeverTools.OSSStatus() {

                        @Override
                        public void success() {
                        }

                        @Override
                        public void onProgress(long current, long max) {
                            if (onUploadFileResult != null) {
                                double current_ = current / 1000.0;
                                double max_ = max / 1000.0;
                                // Dividing both counts by 1000 cancels out, so the value is
                                // current × 100 / max: 1,048,576 of 4,194,304 bytes gives 25.0,
                                // rounded to 25.
                                double sum = current_ * 100.0 / max_;
                                MyLog.i(TAG, "上传阿里云*过程 sum:" + sum);
                                onUploadFileResult.onProgress((int) Math.round(sum));
                            }
                        }

                        @Override
                        public void failure() {
                        }
                    });
            if (TextUtils.isEmpty(multipartUpload)) {
                if (onUploadFileResult != null) {
                    onUploadFileResult.Result(-100, "上传失败");
                }
                MyLog.e(TAG, "-------------------------------------------------------------------------失败 上传阿里云服务器");
                return;
            }
            MyLog.i(TAG, "阿里云上传成功");

        } else {

            // Files up to the threshold are sent in one call under the MD5 key. Any non-zero
            // return is failure, and on success progress jumps straight to 100.
            int uploadFile = AliOSSSeverTools.getInstance().uploadSync(md5, mFile.getPath());

            if (uploadFile != 0) {
                if (onUploadFileResult != null) {
                    onUploadFileResult.Result(-100, "上传失败");
                }
                MyLog.e(TAG, "-------------------------------------------------------------------------失败 上传阿里云服务器");
                return;
            }
            MyLog.i(TAG, "阿里云上传成功");
            if (onUploadFileResult != null) {
                onUploadFileResult.onProgress(100);
            }
        }

        MyLog.i(TAG, "-------------------------------------------------------------------------成功 上传阿里云服务器");

        String gop = "";
        String duration = "";

        // For MP4 files in either case, the type is normalised to lower case, and the native
        // library supplies the GOP value and duration. gop and duration are set only after both
        // calls return, so if either throws an Exception both stay empty strings.
        if (type_.contains("mp4") || type_.contains("MP4") ) {
            // 获取视频的GOP值和时长
            type_ = type_.replace("MP4", "mp4");

            try {
                int filecheck = JNI.filecheck(mFile.getPath());
                float ffgetduration = JNI.ffgetduration(mFile.getPath());
                gop = String.valueOf(filecheck);
                duration = String.valueOf(ffgetduration);
            } catch (Exception e) {
                MyLog.e(TAG, "read gop or duration error");
            }
        }

        String registerSync = null;
        try {
            String hash_id = "/" + md5;

            String host = "oss.upload.example";

            // cs_path : 文件在存储服务上的位置
            registerSync = UploadFileHelper.addMyCloudUpyunSync(mUserInfo,
                    md5,
                    host, // 标识符
                    "http://" + host + hash_id, // 地址
                    mFile.getName(),
                    type_,
                    String.valueOf(mFile.length()),
                    sn,
                    pdf_url_path,
                    pdf_count,
                    gop,
                    duration);
            MyLog.i(TAG, "注册上传信息：" + registerSync);
        } catch (Throwable e) {
            e.printStackTrace();
            MyLog.e(TAG, "注册上传信息：" + e.toString());
        }

        // Only a reply that parses, reports success and has a non-empty hashid gives code 0 with
        // "/resource/<hashid>". A null or empty reply, a failure flag, a missing or empty hashid,
        // or a parse error each report -100.
        if (!TextUtils.isEmpty(registerSync)) {
            try {
                JSONObject jsonObject = new JSONObject(registerSync);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    String hashid = jsonObject.getString("hashid");
                    MyLog.i(TAG, hashid);
                    if (TextUtils.isEmpty(hashid)) {
                        if (onUploadFileResult != null) {
                            onUploadFileResult.Result(-100, "上传失败");
                        }
                    } else {
                        String path = "/resource/" + hashid;
                        if (onUploadFileResult != null) {
                            onUploadFileResult.Result(0, path);  // 回调上传成功
                        }
                    }
                } else {
                    if (onUploadFileResult != null) {
                        onUploadFileResult.Result(-100, "上传失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                if (onUploadFileResult != null) {
                    onUploadFileResult.Result(-100, "上传失败");
                }

                MyLog.e(TAG, "注册文件信息失败：" + e.toString());
            }
        } else {
            if (onUploadFileResult != null) {
                onUploadFileResult.Result(-100, "上传失败");
            }
            MyLog.e(TAG, "注册文件信息失败");
        }
    }
}
