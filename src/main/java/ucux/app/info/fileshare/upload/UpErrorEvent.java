/*
 * Carries a failed upload's local file path together with the OSS client-side and service-side
 * exceptions passed in. All fields are public and mutable.
 */
package ucux.app.info.fileshare.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public class UpErrorEvent {
    public final static String TAG_UPERROR_EVENT = "tag_uperror_event";
    public String localPath;
    public ClientException clientExcepion;
    public ServiceException serviceException;

    public UpErrorEvent(String localPath,ClientException clientExcepion, ServiceException serviceException) {
        this.localPath = localPath;
        this.clientExcepion = clientExcepion;
        this.serviceException = serviceException;
    }
}
