/*
 * Stores one key/value setting with a long id, keeping the value as a string that getBooleanValue
 * reads as a flag.
 */
package ucux.entity.relation.user;

import com.alibaba.fastjson.annotation.JSONField;

public class UserSetting {
    private long settingID;
    private String key;
    private String val;

    public UserSetting(long settingID, String key, String val) {
        this.settingID = settingID;
        this.key = key;
        this.val = val;
    }
    public UserSetting(){

    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case, so "1", "yes" or a null val
     * give false; the annotation keeps this derived value out of JSON.
     */
    @JSONField(serialize = false)
    public boolean getBooleanValue(){
        boolean result = false;
        try {
            result = Boolean.parseBoolean(val);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    public long getSettingID() {
        return settingID;
    }

    public void setSettingID(long settingID) {
        this.settingID = settingID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
