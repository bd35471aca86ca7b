/*
 * Holds three boolean switches for a plugin scene's private-message settings, with a no-argument
 * constructor and bean-style getters and setters whose names mirror the field names.
 */
package ucux.app.hxchat;

/**
 * 插件场景的私信属性（PlugScense.Props 的 JSON）：能否建群聊、是否显示名片、是否显示主菜单。
 */
public class Props {

    /**
     * The no-argument constructor leaves all three as false until they are set.
     */
    private boolean PM_CreateGrpPM;
    private boolean PM_ShowVCard;
    private boolean PM_ShowMainMenu;

    public Props() {
    }

    public Props(boolean PM_CreateGrpPM, boolean PM_ShowVCard, boolean PM_ShowMainMenu) {
        this.PM_CreateGrpPM = PM_CreateGrpPM;
        this.PM_ShowVCard = PM_ShowVCard;
        this.PM_ShowMainMenu = PM_ShowMainMenu;
    }

    public boolean isPM_CreateGrpPM() {
        return PM_CreateGrpPM;
    }

    public void setPM_CreateGrpPM(boolean PM_CreateGrpPM) {
        this.PM_CreateGrpPM = PM_CreateGrpPM;
    }

    public boolean isPM_ShowVCard() {
        return PM_ShowVCard;
    }

    public void setPM_ShowVCard(boolean PM_ShowVCard) {
        this.PM_ShowVCard = PM_ShowVCard;
    }

    public boolean isPM_ShowMainMenu() {
        return PM_ShowMainMenu;
    }

    public void setPM_ShowMainMenu(boolean PM_ShowMainMenu) {
        this.PM_ShowMainMenu = PM_ShowMainMenu;
    }
}
