/*
 * Wraps the Alibaba Cloud OSS Android client for one bucket, offering synchronous and asynchronous
 * single-object upload and download plus a resumable multipart upload. One OSS client is built in
 * the constructor with fixed timeouts and retry limits, and every request method shares it.
 * getInstance lazily creates a process-wide instance from the engine's static context.
 * multipartUpload drives the longest path: it initiates an upload and reuses any uploadId saved
 * per object key through UserInfoKeeper. It then calls uploadPart, which asks getParts for the
 * parts already on the server and sends only the rest, and finally it completes the upload and
 * clears the saved id. Results reach callers through the Callback or OSSStatus listeners.
 */
package com.belmerex.api.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.alibaba.sdk.android.oss.model.ListPartsResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.belmerex.api.MyLog;
import com.belmerex.api.BelmerexEngineImpl;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.belmerex.api.upload.alios.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AliOSSSeverTools {
	private final String TAG = AliOSSSeverTools.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static AliOSSSeverTools mInstance;
    // 通过AK，SK的方式访问 oss
	private OSSCredentialProvider mCredentialProvider;
	/**
	 * Built by setOssClient and used by every request method below.
	 */
	private OSS mOss;
	private Context context;

	/**
	 * 配置您申请的Endpoint
	 */
	
	// 深圳
	private final String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
	/**
	 * 配置您申请的AccessKeyId和SecretKeyId
	 */
	private final String AccessKeyId = "YOUR_ACCESS_KEY_ID";
	private final String SecretKeyId = "YOUR_ACCESS_KEY_SECRET";
	
	/**
	 * 配置您在需要使用的Bucket的名字
	 */
	private final String Bucket = "weilubo";
	
	/**
	 * The client is built right away, so context must be non-null: setOssClient calls
	 * getApplicationContext on it.
	 */
	public AliOSSSeverTools(Context context) {
		this.context = context;
		setOssClient();
	}
	
	/**
	 * The first call creates the instance from the engine's static context, and later calls return
	 * that same object.
	 */
	public static AliOSSSeverTools getInstance() {
		if(mInstance == null) {
			mInstance = new AliOSSSeverTools(BelmerexEngineImpl.mContext);
		}
		
		return mInstance;
	}
	
	/**
	 *  新建 OssClient对象
	 */
	private void setOssClient() {
		// The client is built only when either piece is missing, so a second call on a configured
		// instance keeps the existing client.
		if (mCredentialProvider == null || mOss == null) {
			mCredentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyId, SecretKeyId);
			
			ClientConfiguration conf = new ClientConfiguration();
			// Both timeouts are in milliseconds: 15 * 1000 = 15000 ms.
			conf.setConnectionTimeout(15 * 1000); 	// 连接超时，15秒
			conf.setSocketTimeout(15 * 1000); 	 	// Socket超时，15秒
			conf.setMaxConcurrentRequest(5);		// 最大并发请求数，5个
			conf.setMaxErrorRetry(5);				// 失败后的最大重试次数，5次
			
			// Passing the application context ties the client to the application's lifetime rather
			// than to whatever context the constructor received.
			mOss = new OSSClient(context.getApplicationContext(), endpoint, mCredentialProvider, conf);
		}
	}
	
	/**
	 * 异步下载 OSS中的文件
	 *
	 * @param downloadPath    放在 服务器上的 文件路径名。如test/test.txt ,或 sumplle.txt
	 * @param startByte       range的起始值
	 * @param endByte         range的结束值
	 * @param callback         callback
	 */
	public void downloadAsync(final String downloadPath, long startByte, long endByte, final Callback<GetObjectRequest, GetObjectResult> callback) {
		
		// A range is set only when endByte is positive, and it covers both ends inclusively: start
		// 100, end 199 asks for 100 bytes. With endByte 0 or negative, the whole object is
		// requested and startByte is ignored.
		GetObjectRequest get = new GetObjectRequest(Bucket, downloadPath);
		if (endByte > 0)
			get.setRange(new Range(startByte, endByte));
		
		get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {  
            @Override  
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {  
                MyLog.i(TAG, "getobj_progress-Length:"+currentSize+"  total_size: " + totalSize);   
            }  
        });  
		
		// The caller's onSuccess runs before this method reads the body. Anything the caller
		// consumes from result.getObjectContent() there is no longer available to the copy below.
		mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest request, GetObjectResult result) {
				callback.onSuccess(request, result);
				
				File file = new File(FileTools.getAppStoragePath(BelmerexEngineImpl.mContext) + "/ffdafdassss1111");
				InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[2048];
                FileOutputStream fileOutputStream = null;
                try {
                    MyLog.d("", "InputStream size:"+inputStream.available());
                    // Opened in append mode, so each successful download adds to what the file
                    // already holds instead of replacing it.
                    fileOutputStream = new FileOutputStream(file, true);
                    int len = 0;
                    // Copies in 2048-byte chunks until read returns -1. A read can return fewer
                    // bytes than the buffer holds, hence write(buffer, 0, len).
                    while ((len = inputStream.read(buffer)) != -1) {
                    	MyLog.i(TAG, "read length: " + len);    
                        // 处理下载的数据
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    MyLog.i(TAG,  "download success.");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The output is closed before the input. Each close has its own try, so a
                    // failure closing one still lets the other close.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
			}
			
			@Override
			public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// Forwards first, then logs; either exception may be null, so each is checked on
				// its own.
				callback.onFailure(request, clientExcepion, serviceException);
				
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
					MyLog.e(TAG, "clientExcepion:" + clientExcepion.toString());
				}
				if (serviceException != null) {
					// 服务异常
					MyLog.e(TAG, "RequestId:" + serviceException.getRequestId());
					MyLog.e(TAG, "ErrorCode:" + serviceException.getErrorCode());
					MyLog.e(TAG, "HostId:" + serviceException.getHostId());
					MyLog.e(TAG, "RawMessage:" + serviceException.getRawMessage());
				}
			}
		});
		
	}
	/**
	 * 同步下载 OSS中的文件
	 *
	 * @param downloadPath    放在 服务器上的 文件路径名。如test/test.txt ,或 sumplle.txt
	 * @param startByte       range的起始值
	 * @param endByte         range的结束值
	 * @param callback         callback
	 */
	public void downloadSync(String downloadPath, long startByte, long endByte, final Callback<GetObjectRequest, GetObjectResult> callback) {
		// Runs on the calling thread and blocks on the network, so it must not run on Android's
		// main thread.
		GetObjectRequest get = new GetObjectRequest(Bucket, downloadPath);
		// 设置下载文件的范围
		if (endByte > 0)
			get.setRange(new Range(startByte, endByte));
		
		GetObjectResult getResult = null;
		try {
			// 同步执行下载请求，返回结果
			getResult = mOss.getObject(get);
			// The callback receives the result before the body is read. The loop below then drains
			// whatever remains, counting the bytes but not keeping them.
			callback.onSuccess(get, getResult);
			
			// 获取文件输出流
			MyLog.i(TAG, "Content-Length:" + getResult.getContentLength());
			InputStream inputStream = getResult.getObjectContent();
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
            	MyLog.i(TAG, "read length: " + len);    
            }
            MyLog.i(TAG, "download success.");
            // 获取文件meta
			ObjectMetadata metadata = getResult.getMetadata();
			MyLog.i(TAG, "ContentType:" + metadata.getContentType());
			
		} catch (ClientException e) {
			// 本地异常e
            e.printStackTrace();
            
            // 失败回调
            callback.onFailure(get, e, null);
		} catch (ServiceException e) {
			// 服务异常
			MyLog.e(TAG, "RequestId:" + e.getRequestId());
			MyLog.e(TAG, "ErrorCode:" + e.getErrorCode());
			MyLog.e(TAG, "HostId:" + e.getHostId());
			MyLog.e(TAG, "RawMessage:" + e.getRawMessage());
			
			// 失败回调
            callback.onFailure(get, null, e);
		}catch (IOException e) {
            // Read errors while draining the body are wrapped in a ClientException, so callers get
            // local failures in the same form as the SDK's.
            e.printStackTrace();
            
            // 失败回调
            callback.onFailure(get, new ClientException(e), null);
        }finally {
			// getResult stays null when getObject threw, so the stream is closed only after a
			// successful request.
			if (getResult != null) {
				try {
					getResult.getObjectContent().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 同步 上传文件
	 *
	 * @param objectKey    放在 服务器上的 文件路径名。如test/test.txt ,或 sumplle.txt
	 * @param uploadFilePath        本地待上传文件的路径
	 */	
	public int uploadSync(String objectKey, String uploadFilePath) {
		// Blocking; returns 0 on success and -100 on any client or service failure.
		PutObjectRequest put = new PutObjectRequest(Bucket, objectKey, uploadFilePath);
		
		// 文件元信息的设置,可选
		ObjectMetadata metadata = new ObjectMetadata();
		try {
			// The Base64 MD5 of the local file lets OSS check the received body. If hashing the
			// file fails, the upload still goes ahead with metadata that has no MD5.
			metadata.setContentMD5(BinaryUtil.calculateBase64Md5(
					uploadFilePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		put.setMetadata(metadata);
		
		try {
			PutObjectResult putResult = mOss.putObject(put);
			MyLog.i(TAG, "同步上传成功");
			MyLog.i(TAG, putResult.getETag());
			MyLog.i(TAG, putResult.getRequestId());
			return 0;
		} catch (ClientException e) {
			// 本地异常如网络异常等
			e.printStackTrace();
			MyLog.e(TAG, "本地异常 :" + e.toString());
		} catch (ServiceException e) {
			// 服务异常
			MyLog.e(TAG, "服务异常 RequestId:" + e.getRequestId());
			MyLog.e(TAG, "服务异常 ErrorCode:" + e.getErrorCode());
			MyLog.e(TAG, "服务异常 HostId:" + e.getHostId());
			MyLog.e(TAG, "服务异常 RawMessage:" + e.getRawMessage());
		}
		return -100;
	}
	
	
	/**
	 * Listener for uploadAsync and multipartUpload. onProgress is reported only by the multipart
	 * path, as bytes sent so far against the file length.
	 */
	public interface OSSStatus {
		void success();
		void failure();
		void onProgress(long progress, long total);
	}
	
	/**
	 * 异步 上传文件
	 *
	 * @param objectKey    放在 服务器上的 文件路径名。如test/test.txt ,或 sumplle.txt
	 * @param uploadFilePath        本地待上传文件的路径
	 */	
	public void uploadAsync(String objectKey, String uploadFilePath, final OSSStatus ossStatus) {
		// Returns at once, and the outcome arrives later through ossStatus, which may be null.
		// Progress here is only logged, never forwarded to ossStatus.
		PutObjectRequest put = new PutObjectRequest(Bucket, objectKey, uploadFilePath);
		
		/* 可以在上传的时候设置上传回调 */
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				MyLog.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		
		mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				MyLog.d(TAG, "UploadSuccess");
				
				MyLog.d(TAG, result.getETag());
				MyLog.d(TAG, result.getRequestId());
				if(ossStatus != null) {
					ossStatus.success();
				}
			}
			
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// The listener is told before logging, and either exception may be null
				// independently.
				if(ossStatus != null) {
					ossStatus.failure();
				}
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
					MyLog.e(TAG, "本地异常 :" + clientExcepion.toString());
				}
				if (serviceException != null) {
					// 服务异常
					MyLog.e(TAG, "服务异常 RequestId:" + serviceException.getRequestId());
					MyLog.e(TAG, "服务异常 ErrorCode:" + serviceException.getErrorCode());
					MyLog.e(TAG, "服务异常 HostId:" + serviceException.getHostId());
					MyLog.e(TAG, "服务异常 RawMessage:" + serviceException.getRawMessage());
				}
			}
		});
	}
	
	/**
	 * Blocking; returns the object's location on success and an empty string on failure. ossStatus
	 * must be non-null here, because success and failure are called on it without a null check.
	 */
	public String multipartUpload(String objectKey, String filePath, final OSSStatus ossStatus) {
		/*分片上传，初始化一个InitiateMultipartUploadRequest */
		MyLog.i(TAG,  "objectKey : " + objectKey);
		InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(Bucket, objectKey);
	
		InitiateMultipartUploadResult initResult = null;
		try {
			// If initiation throws, initResult stays null and the branch below reports failure and
			// returns an empty string.
			initResult = mOss.initMultipartUpload(init);
		} catch (ClientException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常initMultipartUpload ClientException:" + e.toString());
			ossStatus.failure();
		} catch (ServiceException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常initMultipartUpload ServiceException:" + e.toString());
		}
		String uploadId = null;
		if(initResult == null) {
			ossStatus.failure();
			return "";
		} else {
			// 优先使用已保存的uploadId，以便续传
			uploadId = UserInfoKeeper.readUserInfo(context, objectKey, "");
			if (TextUtils.isEmpty(uploadId)) {
				uploadId = initResult.getUploadId();
				UserInfoKeeper.writeUserInfo(context, objectKey, uploadId);
			}

			MyLog.i(TAG, "uploadId ----------- " + uploadId);
		}
		
		
		List<PartETag> partETags = null;
		try {
			// uploadPart returns null when listing existing parts failed, and the null check below
			// treats that the same as an exception.
			partETags = uploadPart(objectKey, filePath, uploadId, ossStatus);
		} catch (IOException e) {
			e.printStackTrace();
			ossStatus.failure();
			MyLog.e(TAG, "阿里异常uploadPart IOException:" + e.toString());
		} catch (ClientException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常uploadPart ClientException:" + e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常uploadPart ServiceException:" + e.toString());
		}
		
		if(partETags == null) {
			ossStatus.failure();
			return "";
		}
		
		// partETags holds both the parts already on the server and those just sent, in increasing
		// part number.
		CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(Bucket, objectKey,
				uploadId, partETags);
		// 完成分片上传。
		CompleteMultipartUploadResult completeResult = null;
		try {
			completeResult = mOss.completeMultipartUpload(complete);
		} catch (ClientException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常completeMultipartUpload ClientException:" + e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常completeMultipartUpload ServiceException:" + e.toString());
		}
		
		// The saved id is cleared whether or not completion succeeded, so the next call for this
		// key starts a new upload.
		UserInfoKeeper.writeUserInfo(context, objectKey, "");
		
		if(completeResult == null) {
			ossStatus.failure();
			return "";
		} else {
			MyLog.i(TAG, "multipart upload success! Location: " + completeResult.getLocation());
			ossStatus.success();
			return completeResult.getLocation();
		}
	}

	/**
	 * Sends the file from the first unlisted part onward and returns every PartETag, old and new.
	 * It returns null when listing parts fails, and part-upload errors propagate to the caller.
	 */
	private List<PartETag> uploadPart(String objectKey, String filePath, String uploadId, final OSSStatus ossStatus) throws IOException, ClientException, ServiceException {
		long partSize = 1 * 1024 * 1024L;   // 设置分片大小为1M
		File uploadFile = new File(filePath);
		InputStream input = new FileInputStream(uploadFile);
		long fileLength = uploadFile.length();
		int currentIndex = 1;
		long uploadedLength = 0;

		List<PartETag> partETags = new ArrayList<PartETag>();
		// 特大文件按最多10000个分片放大分片大小
		long partSize_ = Math.round(fileLength / 10000.0);
		// Part size is 1 MiB unless fileLength / 10000, rounded, is larger, which keeps the count
		// near 10000 parts. For example, a 20 GiB file (21474836480 bytes) gets 2147484-byte
		// parts.
		if (partSize_ > partSize) {
			partSize = partSize_;
			MyLog.i(TAG, "有特大文件上传 partSize:" + partSize);
		}
		Pair<Long, List<PartETag>> pair = null;
		try {
			pair = getParts(objectKey, uploadId);
		} catch (ClientException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常getParts ClientException:" + e.toString());
		} catch (ServiceException e) {
			e.printStackTrace();
			MyLog.e(TAG, "阿里异常getParts ServiceException:" + e.toString());
			// 服务端不再识别该uploadId，清除已保存的记录，下次重新初始化
			UserInfoKeeper.writeUserInfo(context, objectKey, "");
		}
		
		// The resume point puts the next part number after the last listed one, and
		// uploadedLength, the sum of the listed part sizes, becomes the byte offset to skip. With
		// two 1 MiB parts listed, currentIndex becomes 3 and 2097152 bytes are skipped.
		if(pair != null && pair.second.size() > 0) {
			partETags.addAll(pair.second);
			currentIndex = partETags.get(partETags.size() - 1).getPartNumber() + 1;
			uploadedLength = pair.first;
		}
		
		// A failed listing yields null and stops before any bytes are sent, while a successful
		// empty listing starts from part 1 at offset 0.
		if(pair == null) {
			return null;
		}
		
		MyLog.i(TAG,  "currentIndex ------ " + currentIndex);
		MyLog.i(TAG,  "uploadedLength ------ " + uploadedLength);
		
		if(uploadedLength > 0) {
			long skipSize = input.skip(uploadedLength);
			MyLog.i(TAG,  "skipSize partLength : " + skipSize);
		}
		
		// 有多少个Part需要上传的，遍历之，最后一个可能小于上面设置的分片大小。
		while (uploadedLength < fileLength) {
			// The last part takes only the remaining bytes. A 2.5 MiB file with 1 MiB parts gives
			// 1048576, 1048576, then 524288. The int cast fits because partSize stays below 2^31
			// for files under about 21 TB.
			int partLength = (int) Math.min(partSize, fileLength - uploadedLength);
			MyLog.i(TAG,  "uploadPart partLength : " + partLength);
			// Reads exactly partLength bytes for this part from the stream's current position.
			byte[] partData = IOUtils.readStreamAsBytesArray(input, partLength);
			
			UploadPartRequest uploadPart = new UploadPartRequest(Bucket, objectKey, uploadId, currentIndex);
			uploadPart.setPartContent(partData);

			// 调用uploadPart方法执行上传操作。
			UploadPartResult uploadPartResult = mOss.uploadPart(uploadPart);
			// 每次上传Part之后，OSS的返回结果包含PartETag。PartETag将被保存在partETags中。
			partETags.add(new PartETag(currentIndex, uploadPartResult.getETag()));
			
			MyLog.i(TAG,  "uploadPart currentIndex : " + currentIndex);
			MyLog.i(TAG,  "uploadPart uploadedLength : " + uploadedLength);

			// 进入下一个Part。
			uploadedLength += partLength;
			currentIndex++;
			
			// Progress counts bytes resumed from earlier runs, so the first report can already be
			// well past zero.
			if(ossStatus != null) {
				ossStatus.onProgress(uploadedLength, fileLength);
			}
		}
		
		return partETags;
	}

	/**
	 * Pages through the part listing for uploadId and returns the total size of the listed parts
	 * with one PartETag per part. It returns null once the marker passes 10000, and client or
	 * service errors propagate to uploadPart.
	 */
	private Pair<Long, List<PartETag>> getParts(String objectKey, String uploadId) throws ClientException, ServiceException {
		ListPartsRequest listParts = new ListPartsRequest(Bucket, objectKey, uploadId);
		Pair<Long, List<PartETag>> pair = null;
		List<PartETag> partETags = new ArrayList<>();
		long uploadedLength = 0l;
		// Starts at 0 so the first request carries no marker. Each later request continues from
		// the marker the previous page returned, and the loop stops when that marker is null.
		Integer nextPartNumberMarker = 0;
		while(nextPartNumberMarker != null) {
			// 10000 is the most parts one OSS multipart upload can hold.
			if(nextPartNumberMarker > 10000)
				return null;
			if(nextPartNumberMarker > 0)
				listParts.setPartNumberMarker(nextPartNumberMarker);
			
			ListPartsResult result = mOss.listParts(listParts);
			
			for (int i = 0; i < result.getParts().size(); i++) {
				MyLog.i(TAG,  "partNum: " + result.getParts().get(i).getPartNumber());
				MyLog.i(TAG,  "partEtag: " + result.getParts().get(i).getETag());
				/**
				 * 重新创建PartETag
				 */
				partETags.add(new PartETag(result.getParts().get(i).getPartNumber(), result.getParts().get(i).getETag()));
				// 累计已上传分片的大小
				uploadedLength += result.getParts().get(i).getSize();
				
			}
			nextPartNumberMarker = result.getNextPartNumberMarker();
			
			MyLog.i(TAG, "result.isTruncated(): " + result.isTruncated());
			MyLog.i(TAG, "result.getMaxParts(): " + result.getMaxParts());
			MyLog.i(TAG, "result.getPartNumberMarker(): " + result.getPartNumberMarker());
			MyLog.i(TAG, "result.getNextPartNumberMarker(): " + result.getNextPartNumberMarker());
		}
		// The caller uses this summed size as the byte offset where reading resumes.
		pair = Pair.create(uploadedLength, partETags);
		return pair;
	}
}
