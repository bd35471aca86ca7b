package ucux.entity.base;

/**
 * One news (资讯) module the server offers.
 */
public class ZiXunModule {

    private long ModuleID;

    private String Name;

    public long getModuleID() {
        return ModuleID;
    }

    public void setModuleID(long moduleID) {
        ModuleID = moduleID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
