/*
 * Reads an object from Alibaba Cloud OSS for a FileEntity. The entity's scene selects the
 * processor that supplies the bucket name and the OSS client, and the remote URL is turned into an
 * object key. getFileSize sends a HEAD request and caches the bucket and key. getBlockResult
 * fetches one byte range with a GET request.
 */
package ucux.mdl.common.downloader;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;

import ucux.entity.common.fileshare.FileEntity;
import ucux.mdl.common.alioss.AliOssUtil;
import ucux.mdl.common.alioss.processor.AliOssFactory;

class RemoteOssRequester extends AbsRemoteRequester {
    /**
     * The bucket name and object key are filled by getFileSize, or by the first block request if
     * both are still empty.
     */
    private FileEntity mFileEntity;
    private String mBucketName;
    private String mObjectKey;

    RemoteOssRequester(FileEntity fileEntity) {
        super(fileEntity.remoteUrl);
        this.mFileEntity = fileEntity;
    }

    @Override
    long getFileSize(String remoteUrl) throws Exception {
        mBucketName = AliOssFactory.getAliOssProcessor(this.mFileEntity.scene).getBucketName();
        // The key is built from getUrl() rather than from the remoteUrl parameter.
        mObjectKey = AliOssUtil.parseToObjectKey(getUrl());
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(mBucketName, mObjectKey);
        HeadObjectResult headObjectResult = AliOssFactory.getAliOssProcessor(this.mFileEntity.scene).
                getOssClient().headObject(headObjectRequest);
        // A non-200 status returns 0. A 200 response reporting zero length falls back to the size
        // recorded on the FileEntity when that size is non-zero; for example, metadata of 0 with
        // an entity size of 5000 returns 5000.
        long contentLength = 0;
        if (headObjectResult.getStatusCode() == 200) {
            contentLength = headObjectResult.getMetadata().getContentLength();
            if (contentLength == 0 && this.mFileEntity.size != 0)
                contentLength = this.mFileEntity.size;
        }
        return contentLength;
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long start, long end) throws Exception {
        if (TextUtils.isEmpty(mBucketName) && TextUtils.isEmpty(mObjectKey)) {
            mBucketName = AliOssFactory.getAliOssProcessor(this.mFileEntity.scene).getBucketName();
            mObjectKey = AliOssUtil.parseToObjectKey(remoteUrl);
        }
        GetObjectRequest getObjectRequest = new GetObjectRequest(mBucketName, mObjectKey);
        // start and end are passed into the OSS Range unchanged.
        getObjectRequest.setRange(new Range(start, end));
        GetObjectResult getObjectResult = AliOssFactory.getAliOssProcessor(this.mFileEntity.scene).
                getOssClient().getObject(getObjectRequest);
        // The status code and the object's content stream are returned unread; the caller decides
        // whether the block succeeded and reads the stream.
        return new BlockResult(getObjectResult.getStatusCode(), getObjectResult.getObjectContent());
    }
}
