/*
 * Holds a subject id and name as public fields; the getters and setters read and write those same
 * fields.
 */
package ucux.entity.sws;

/**
 * A school subject of the teaching-resource server.
 */
public class Subject {

    public long SubjectID;
    public String SubjectName;

    public long getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(long subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }
}
