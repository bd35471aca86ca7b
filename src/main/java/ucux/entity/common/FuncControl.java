/*
 * Plain data holder for one function-module row: a group ID, a function ID and name, and a system
 * URL next to a custom URL. The fields are public and also wrapped by getters and setters, so both
 * access styles reach the same values.
 */
package ucux.entity.common;

/**
 * 功能模块（表）
 */
public class FuncControl {
    /**
     * Boxed Long, so unlike the primitive fields the id can be null.
     */
    private Long id;
    // GID
    public long GID;
    // 功能ID
    public long FuncID;
    // 功能名称
    public String FuncName;
    // 系统URL
    public String SysUrl;
    // 自定义URL
    public String CustomUrl;

    public FuncControl(Long id, long GID, long FuncID, String FuncName, String SysUrl, String CustomUrl) {
        this.id = id;
        this.GID = GID;
        this.FuncID = FuncID;
        this.FuncName = FuncName;
        this.SysUrl = SysUrl;
        this.CustomUrl = CustomUrl;
    }

    public FuncControl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getFuncID() {
        return FuncID;
    }

    public void setFuncID(long FuncID) {
        this.FuncID = FuncID;
    }

    public String getFuncName() {
        return FuncName;
    }

    public void setFuncName(String FuncName) {
        this.FuncName = FuncName;
    }

    public String getSysUrl() {
        return SysUrl;
    }

    public void setSysUrl(String SysUrl) {
        this.SysUrl = SysUrl;
    }

    public String getCustomUrl() {
        return CustomUrl;
    }

    public void setCustomUrl(String CustomUrl) {
        this.CustomUrl = CustomUrl;
    }
}
