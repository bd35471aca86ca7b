/*
 * Fetches a file from Alibaba Cloud OSS for the download pipeline. The bucket comes from the OSS
 * processor for the entity's scene, and the object key is parsed from the URL. getFileSize
 * resolves both, and getBlockResult fetches byte ranges with them.
 */
package ucux.app.v4.mgr.download;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;

import ucux.app.info.fileshare.AliOssFactory;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.entity.common.fileshare.FileEntity;

class RemoteOssRequester extends AbsRemoteRequester {

    private FileEntity mFileEntity;
    private String mBucketName;
    private String mObjectKey;

    RemoteOssRequester(FileEntity fileEntity) {
        super(fileEntity.remoteUrl);
        mFileEntity = fileEntity;
    }

    @Override
    long getFileSize(String remoteUrl) throws Exception {
        // Resolving the bucket and key here caches them for the later block requests.
        mBucketName = AliOssFactory.getAliOssProcessor(mFileEntity.scene).getBucketName();
        mObjectKey = FileShareUtil.parseToObjectKey(getUrl());
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(mBucketName, mObjectKey);
        HeadObjectResult headObjectResult = AliOssFactory.getAliOssProcessor(mFileEntity.scene).getOssClient().headObject(headObjectRequest);
        if (headObjectResult.getStatusCode() == 200) {
            long size = headObjectResult.getMetadata().getContentLength();
            // When OSS reports length 0 but the entity carries a known size, that size wins; for
            // example, 0 from OSS and 5000 on the entity gives 5000.
            return (size == 0 && mFileEntity.size != 0) ? mFileEntity.size : size;
        }
        // Any status other than 200 reports size 0.
        return 0;
    }

    @Override
    BlockResult getBlockResult(String remoteUrl, long blockStart, long blockEnd) throws Exception {
        // Resolves the bucket and key only when both are still empty, which happens when
        // getFileSize has not run on this instance.
        if (TextUtils.isEmpty(mBucketName) && TextUtils.isEmpty(mObjectKey)) {
            mBucketName = AliOssFactory.getAliOssProcessor(mFileEntity.scene).getBucketName();
            mObjectKey = FileShareUtil.parseToObjectKey(remoteUrl);
        }
        GetObjectRequest getRequest = new GetObjectRequest(mBucketName, mObjectKey);
        // The Range holds both byte positions, the same start and end the HTTP requester puts in
        // its header.
        getRequest.setRange(new Range(blockStart, blockEnd));
        GetObjectResult objectResult = AliOssFactory.getAliOssProcessor(mFileEntity.scene).getOssClient().getObject(getRequest);
        return new BlockResult(objectResult.getStatusCode(), objectResult.getObjectContent());
    }
}
