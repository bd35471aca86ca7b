/*
 * Stores one cloud setting as a string key and string value, linked to a setting id and a cloud
 * id, plus a boxed id that may be null. Val stays text; any typed reading of it is left to
 * callers.
 */
package ucux.entity.common;

/**
 * api 云设置类
 */
public class CloudSettingApiModel {

    public Long id;
    public long CloudSettingID;
    public long CloudID;
    public String Key;
    public String Val;

    /**
     * Assigns each argument to the field of the same name, unchanged.
     */
    public CloudSettingApiModel(Long id, long CloudSettingID, long CloudID, String Key, String Val) {
        this.id = id;
        this.CloudSettingID = CloudSettingID;
        this.CloudID = CloudID;
        this.Key = Key;
        this.Val = Val;
    }

    public CloudSettingApiModel() {
    }

    public java.lang.Long getId() {
        return this.id;
    }

    public void setId(java.lang.Long id) {
        this.id = id;
    }

    public long getCloudSettingID() {
        return this.CloudSettingID;
    }

    public void setCloudSettingID(long CloudSettingID) {
        this.CloudSettingID = CloudSettingID;
    }

    public long getCloudID() {
        return this.CloudID;
    }

    public void setCloudID(long CloudID) {
        this.CloudID = CloudID;
    }

    public String getKey() {
        return this.Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    /**
     * Returns the raw string; no parsing or default is applied here.
     */
    public String getVal() {
        return this.Val;
    }

    public void setVal(String Val) {
        this.Val = Val;
    }

}
