package ucux.entity.sws.common;

/**
 * One of the user's member identities (group, class and role) offered when choosing in whose
 * name to use the teaching resources.
 */
public class SwsUserMember {
    public long MID;
    public long GID;
    public long UID;
    public long MTypeID;
    public String UName;
    public String GName;
    public String SchClassName;
    public long SubjectID;
    public String SubjectName;
    public long PopGradeID;
    public String PopGradeName;

    /**
     * Member type 11 is a teacher; 12 and 13 are students and parents.
     */
    public boolean isTeacher() {
        return MTypeID == 11;
    }
}
