/*
 * Runs one resumable upload of a local file to an OSS bucket and turns its callbacks into event
 * bus posts. The constructor only stores the client, bucket, object key, file path and record
 * directory. resumableUploadWithRecordPathSetting builds the request with that record directory,
 * starts it asynchronously and returns the task handle to the caller. Progress, success and
 * failure events all carry the local path, and listeners use that path to match events to their
 * upload.
 */
package ucux.app.info.fileshare.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import org.simple.eventbus.EventBus;

import ucux.mdl.common.alioss.upload.UpProgressEvent;

/**
 * One resumable OSS upload of a local file: the upload record is kept in the given directory so
 * an interrupted upload continues where it stopped. Progress (a fraction, 1.0 when done) and
 * failures are posted on the event bus keyed by the local file path.
 */
public class ResuambleUpload {

    private final OSS oss;
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private final String recordDirectory;

    public ResuambleUpload(OSS oss, String bucketName, String objectKey, String uploadFilePath,
                           String recordDirectory) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.recordDirectory = recordDirectory;
    }

    public OSSAsyncTask resumableUploadWithRecordPathSetting() {
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectKey,
                uploadFilePath, recordDirectory);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Posts only partial progress. The final callback, where current equals total, is
                // skipped so that 1.0 is posted only from onSuccess after the upload is confirmed.
                // A zero total is skipped as well, which avoids a meaningless fraction. For
                // example, 512 of 2048 bytes posts 0.25.
                if (totalSize > 0 && currentSize < totalSize) {
                    EventBus.getDefault().post(new UpProgressEvent(uploadFilePath,
                            (double) currentSize / totalSize), UpProgressEvent.TAG_UPPROGRESS_EVENT);
                }
            }
        });
        return oss.asyncResumableUpload(request,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        // Completion is posted as progress 1.0, so listeners treat a value of 1.0
                        // as done.
                        EventBus.getDefault().post(new UpProgressEvent(uploadFilePath, 1.0),
                                UpProgressEvent.TAG_UPPROGRESS_EVENT);
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // Both exceptions are forwarded as received, under a separate tag but
                        // keyed by the same path as the progress events.
                        EventBus.getDefault().post(new UpErrorEvent(uploadFilePath, clientException,
                                serviceException), UpErrorEvent.TAG_UPERROR_EVENT);
                    }
                });
    }
}
