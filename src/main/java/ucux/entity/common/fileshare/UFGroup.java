package ucux.entity.common.fileshare;

/**
 * A group whose file cabinet the user can open.
 */
public class UFGroup {
    private long Pid;
    private String Name;

    public long getPid() {
        return Pid;
    }

    public void setPid(long pid) {
        Pid = pid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
