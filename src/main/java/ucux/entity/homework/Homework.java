/*
 * Plain bean for one homework task: its id, an integer state code, an answer time stored as a long
 * and the list of its pages, with getters and setters that do no checking.
 */
package ucux.entity.homework;

import java.util.List;

/**
 * A corrected homework task: its state, when it was answered and its pages.
 */
public class Homework {
    private long taskid;
    private int state;
    private long answertime;
    private List<HomeworkPage> pagelist;

    public long getTaskid() {
        return taskid;
    }

    public void setTaskid(long taskid) {
        this.taskid = taskid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getAnswertime() {
        return answertime;
    }

    public void setAnswertime(long answertime) {
        this.answertime = answertime;
    }

    /**
     * Returns the stored list itself; it is null until set.
     */
    public List<HomeworkPage> getPagelist() {
        return pagelist;
    }

    public void setPagelist(List<HomeworkPage> pagelist) {
        this.pagelist = pagelist;
    }
}
