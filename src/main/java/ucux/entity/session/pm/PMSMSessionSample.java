/*
 * Collects session values through public fields and setters, with no getters. Members are attached
 * one at a time through setPMSMembers, into a list created on first use, and each member is an
 * inner PMSMember filled through the same setter style. The boxed fields MaxUserCnt, GroupPolicy,
 * GID and CUID may be null, while the primitive ones default to zero or false.
 */
package ucux.entity.session.pm;

import java.util.ArrayList;
import java.util.List;

public class PMSMSessionSample {

    public long ExtTargetID;

    public Integer MaxUserCnt;

    public Integer GroupPolicy;

    public boolean IsSave;

    public boolean IsTop;

    public boolean NoDisturb;

    public long PMSID;

    public int Type;

    public String Name;

    public String Pic;

    public String Desc;

    public String No;

    public String InvCode;

    public String MyNickName;

    public Long GID;

    public Long CUID;

    public long USERID;

    /**
     * Null until the first setPMSMembers call, so code that reads the field directly must allow
     * for that.
     */
    public List<PMSMember> PMSMembers;

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setNo(String no) {
        No = no;
    }

    public void setInvCode(String invCode) {
        InvCode = invCode;
    }

    public void setMyNickName(String myNickName) {
        MyNickName = myNickName;
    }

    public void setExtTargetID(long extTargetID) {
        ExtTargetID = extTargetID;
    }

    public void setMaxUserCnt(Integer maxUserCnt) {
        MaxUserCnt = maxUserCnt;
    }

    public void setGroupPolicy(Integer groupPolicy) {
        GroupPolicy = groupPolicy;
    }

    public void setGID(Long GID) {
        this.GID = GID;
    }

    public void setCUID(Long CUID) {
        this.CUID = CUID;
    }

    public void setIsSave(boolean isSave) {
        IsSave = isSave;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public void setNoDisturb(boolean noDisturb) {
        NoDisturb = noDisturb;
    }

    public void setUSERID(long USERID) {
        this.USERID = USERID;
    }

    /**
     * Appends rather than replaces. The first call creates the list and later calls add to it, so
     * calls with a and then b give [a, b]. Passing the same member twice, or passing null, stores
     * it again as it is.
     */
    public void setPMSMembers(PMSMember PMSMembers) {
        if (this.PMSMembers == null)
            this.PMSMembers = new ArrayList<>();
        this.PMSMembers.add(PMSMembers);
    }

    /**
     * Non-static inner class, so each PMSMember needs an enclosing PMSMSessionSample and is
     * created as sample.new PMSMember(). Its PMSID is a separate field and is not tied to the
     * outer one.
     */
    public class PMSMember {
        public long PMSMID;

        public long PMSID;

        public long UID;

        public int Type;

        public String UName;

        public String UPic;

        public String PY;

        public boolean IsAdmin;

        public void setPMSID(long PMSID) {
            this.PMSID = PMSID;
        }

        public void setPMSMID(long PMSMID) {
            this.PMSMID = PMSMID;
        }

        public void setUID(long UID) {
            this.UID = UID;
        }

        public void setType(int type) {
            Type = type;
        }

        public void setUName(String UName) {
            this.UName = UName;
        }

        public void setUPic(String UPic) {
            this.UPic = UPic;
        }

        public void setPY(String PY) {
            this.PY = PY;
        }

        public void setIsAdmin(boolean isAdmin) {
            IsAdmin = isAdmin;
        }
    }
}
