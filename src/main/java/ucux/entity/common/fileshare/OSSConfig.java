/*
 * Carries settings for the object storage: temporary credentials, where uploads go, the URL root
 * and a size cap. It is a plain holder: each getter returns what its setter stored, with no checks
 * or derived values.
 */
package ucux.entity.common.fileshare;

import java.util.Date;

/**
 * Temporary access to the object storage: key, secret and token valid until Expiration, the
 * endpoint, bucket and URL root, and the largest file allowed in KB.
 */
public class OSSConfig {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * The key, secret and token hold only up to this instant; the getter returns the stored Date
     * object itself.
     */
    private Date Expiration;
    private String EndPoint;
    private String BucketName;
    private String RootUrl;
    /**
     * In KB, so a value of 10240 stands for a 10 MB cap, and a byte count must be divided by 1024
     * before it is compared with this.
     */
    private long MaxLenth;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public Date getExpiration() {
        return Expiration;
    }

    public void setExpiration(Date expiration) {
        Expiration = expiration;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getRootUrl() {
        return RootUrl;
    }

    public void setRootUrl(String rootUrl) {
        RootUrl = rootUrl;
    }

    public long getMaxLenth() {
        return MaxLenth;
    }

    public void setMaxLenth(long maxLenth) {
        MaxLenth = maxLenth;
    }
}
