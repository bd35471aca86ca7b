/*
 * Represents one app menu entry as public fields plus bean accessors, and adapts it to the
 * MenuDisplay and TowSnoCpt interfaces. The interface getters map straight onto Name, Icon, Desc,
 * SNO and GSNO. The exceptions are the two TowSnoCpt values, which are fixed at 0, and the extra
 * description, which is computed from ActType. Each interface getter is excluded from fastjson, so
 * none of them adds a key to serialised output.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.android.util.Util_apkKt;

import org.jetbrains.annotations.Nullable;

import ucux.bl.R;
import ucux.impl.MenuDisplay;
import ucux.lib.LibApp;
import ucux.mgr.cpt.TowSnoCpt;

public class AppMenu implements TowSnoCpt, MenuDisplay {

    /**
     * Public, and also exposed through getters and setters, so code may read or write a value
     * either way.
     */
    public long AppMenuID;
    public int MenuType;
    public String Name;
    public String Desc;
    public String Icon;
    public int ActType;
    public String Url;
    public int SNO;
    public int GSNO;

    /**
     * Sets all nine fields in declaration order; the no-argument constructor leaves them at Java
     * defaults, 0 or null.
     */
    public AppMenu(long AppMenuID, int MenuType, String Name, String Desc, String Icon, int ActType, String Url, int SNO, int GSNO) {
        this.AppMenuID = AppMenuID;
        this.MenuType = MenuType;
        this.Name = Name;
        this.Desc = Desc;
        this.Icon = Icon;
        this.ActType = ActType;
        this.Url = Url;
        this.SNO = SNO;
        this.GSNO = GSNO;
    }

    public AppMenu() {
    }

    public long getAppMenuID() {
        return this.AppMenuID;
    }

    public void setAppMenuID(long AppMenuID) {
        this.AppMenuID = AppMenuID;
    }

    public int getMenuType() {
        return this.MenuType;
    }

    public void setMenuType(int MenuType) {
        this.MenuType = MenuType;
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

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getSNO() {
        return this.SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    public int getGSNO() {
        return this.GSNO;
    }

    public void setGSNO(int GSNO) {
        this.GSNO = GSNO;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    /**
     * Returns 0 regardless of SNO or GSNO, as does getSecondSnoValue, so every AppMenu reports the
     * pair 0, 0 to TowSnoCpt.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getFirstSnoValue() {
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSecondSnoValue() {
        return 0;
    }

    /**
     * A fixed drawable resource, the same for every menu whatever its Icon holds.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getMenuDisplayDefaultIcon() {
        return R.drawable.skin_ph_subapp;
    }

    @Override
    @Nullable
    @JSONField(serialize = false, deserialize = false)
    public String getMenuDisplayIcon() {
        return this.Icon;
    }

    @Override
    @Nullable
    @JSONField(serialize = false, deserialize = false)
    public String getMenuDisplayName() {
        return this.Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getMenuDisplayGSno() {
        return GSNO;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getMenuDisplaySno() {
        return SNO;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMenuDisplayDesc() {
        return Desc;
    }

    @Override
    @Nullable
    @JSONField(serialize = false, deserialize = false)
    public String getMenuDisplayExtraDesc() {
        // Only an ActType of 8 produces extra text: the installed app's version name, read through
        // the LibApp instance. Any other ActType yields null.
        if(this.ActType == 8){
            return Util_apkKt.getVersionName(LibApp.instance());
        }else {
            return null;
        }
    }
}
