/*
 * Describes one plugin: id, name, icon address, type, action type and target, minimum app version,
 * SNO and a local resource id. It implements ISnoCpt by returning SNO from getCptSNO, so getSNO
 * and getCptSNO always agree. The other accessors only read or write one field.
 */
package ucux.entity.common;

import ucux.mgr.cpt.ISnoCpt;

/**
 * 插件表
 */
public class ExtPlugin implements ISnoCpt {
    private long   PluginID;
    //插件名称
    private String Name;
    //icon图标地址
    private String Icon;
    //插件类型
    public int Type;
    private int ActType;
    //插件跳转地址
    private String Action;
    //最小响应app版本
    private String MinAppVer;
    private short  SNO;
    /**
     * Not taken by the constructor, so it stays 0 until setResId is called.
     */
    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public ExtPlugin(long PluginID, String Name, String Icon, int Type, int ActType, String Action, String MinAppVer, short SNO) {
        this.PluginID = PluginID;
        this.Name = Name;
        this.Icon = Icon;
        this.Type = Type;
        this.ActType = ActType;
        this.Action = Action;
        this.MinAppVer = MinAppVer;
        this.SNO = SNO;
    }

    public ExtPlugin() {
    }

    public long getPluginID() {
        return this.PluginID;
    }

    public void setPluginID(long PluginID) {
        this.PluginID = PluginID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIcon() {
        return this.Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }


    public int getActType() {
        return this.ActType;
    }

    public void setActType(int ActType) {
        this.ActType = ActType;
    }

    public String getAction() {
        return this.Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }

    public short getSNO() {
        return this.SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    public int getType() {
        return this.Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getMinAppVer() {
        return this.MinAppVer;
    }

    public void setMinAppVer(String MinAppVer) {
        this.MinAppVer = MinAppVer;
    }

    /**
     * Widens the short SNO to int without changing its value, for example -3 stays -3.
     */
    @Override
    public int getCptSNO() {
        return this.SNO;
    }
}
