/*
 * Models a task tree as a trunk id with a list of SubTask entries. Each SubTask holds its own
 * state: an id, integer codes for condition, st and mTypeID, a score string, two counts, a commit
 * flag and an end date. Both classes are plain getters and setters with no checks. Numbers default
 * to zero, the list, score and date to null, and the flag to false.
 */
package ucux.entity.dns;

import java.util.Date;
import java.util.List;

/**
 * One trunk of a task tree: its number and its sub-tasks (the apples).
 */
public class TaskTreeDetail {
    private long taskNoID;
    private List<SubTask> subTasks;

    public long getTaskNoID() {
        return taskNoID;
    }

    public void setTaskNoID(long taskNoID) {
        this.taskNoID = taskNoID;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object. It is
     * null if never set.
     */
    public List<SubTask> getSubTasks() {
        return subTasks;
    }

    public void setSubTasks(List<SubTask> subTasks) {
        this.subTasks = subTasks;
    }

    /**
     * A sub-task: its colour state (condition), the viewer's role and state, the score or comment,
     * how many received and committed it, and its end date.
     */
    public static class SubTask {
        private long subTaskID;
        private int condition;
        private int st;
        private int mTypeID;
        private String score;
        private int comCnt;
        private int recCnt;
        private boolean IsCommit;
        private Date endDate;

        public long getSubTaskID() {
            return subTaskID;
        }

        public void setSubTaskID(long subTaskID) {
            this.subTaskID = subTaskID;
        }

        public int getCondition() {
            return condition;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public int getSt() {
            return st;
        }

        public void setSt(int st) {
            this.st = st;
        }

        public int getMTypeID() {
            return mTypeID;
        }

        public void setMTypeID(int mTypeID) {
            this.mTypeID = mTypeID;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getComCnt() {
            return comCnt;
        }

        public void setComCnt(int comCnt) {
            this.comCnt = comCnt;
        }

        public int getRecCnt() {
            return recCnt;
        }

        public void setRecCnt(int recCnt) {
            this.recCnt = recCnt;
        }

        /**
         * Applies the boolean is-prefix getter convention to the name IsCommit, which is why the
         * Is is doubled.
         */
        public boolean isIsCommit() {
            return IsCommit;
        }

        public void setIsCommit(boolean isCommit) {
            IsCommit = isCommit;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
    }
}
