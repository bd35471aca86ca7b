/*
 * Carries what is sent when a sub-task is committed: which sub-task, its content string and an
 * integer content type, through plain getters and setters with no checks or defaults beyond
 * Java's.
 */
package ucux.entity.dns;

/**
 * Body of committing a sub-task: the content (JSON) and its content type.
 */
public class CommitSubTask {
    private long SubTaskID;
    private String Content;
    private int ContentType;

    public long getSubTaskID() {
        return SubTaskID;
    }

    public void setSubTaskID(long subTaskID) {
        SubTaskID = subTaskID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }
}
