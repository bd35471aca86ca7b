/*
 * Holds the settings for one download task: the remote and local URLs, a display name, flags for a
 * notification and for auto-open on completion, and a type. Instances come only from the Builder,
 * whose setters each return the builder so calls chain. build() validates before it constructs, so
 * a task lacking either URL never exists. The result is Serializable, and its fields stay public
 * and writable after building.
 */
package ucux.app.v4.mgr.download.expose;

import android.text.TextUtils;

import java.io.Serializable;

public class TaskParams implements Serializable{

    private static final long serialVersionUID = -2955250409031508106L;

    public static final int TYPE_COMMON = 0;
    /**
     * oss资源
     */
    public static final int TYPE_OSS = 1;

    /**
     * 文件下载地址url
     */
    public String remoteUrl;
    /**
     * 文件下载本地url
     */
    public String localUrl;
    /**
     * 文件显示名字
     */
    public String fileDisplayName;
    /**
     * 下载完成是否显示通知
     */
    public boolean isShowNotify;
    /**
     * 下载完成是否自动打开
     */
    public boolean isAutoOpen;

    /**
     * 文件类型
     */
    public int type;

    /**
     * Private so that every instance passes through Builder.build() and its URL check.
     */
    private TaskParams(String remoteUrl, String localUrl, String fileDisplayName,
                       boolean isShowNotify, boolean isAutoOpen, int type) {
        this.remoteUrl = remoteUrl;
        this.localUrl = localUrl;
        this.fileDisplayName = fileDisplayName;
        this.isShowNotify = isShowNotify;
        this.isAutoOpen = isAutoOpen;
        this.type = type;
    }

    public static class Builder {

        private String remoteUrl;

        private String localUrl;

        private String fileDisplayName;

        private boolean isShowNotify;

        private boolean isAutoOpen;

        /**
         * Starts at TYPE_COMMON, so a builder that never calls type(...) yields a common task.
         */
        public int type = TaskParams.TYPE_COMMON;

        public Builder remoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public Builder localUrl(String localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public Builder fileDisplayName(String fileDisplayName) {
            this.fileDisplayName = fileDisplayName;
            return this;
        }

        public Builder showNotify(boolean show) {
            isShowNotify = show;
            return this;
        }

        public Builder autoOpen(boolean autoOpen) {
            isAutoOpen = autoOpen;
            return this;
        }

        public Builder type(int type){
            this.type = type;
            return this;
        }

        public TaskParams build() {
            // The check runs before construction, so an invalid call throws instead of returning a
            // half-filled task.
            check();
            return new TaskParams(remoteUrl, localUrl, fileDisplayName, isShowNotify, isAutoOpen,type);
        }

        private void check() {
            // TextUtils.isEmpty treats null and "" alike. For example, a builder given only
            // remoteUrl has localUrl still null and throws. fileDisplayName and the flags are not
            // checked and may stay null or false.
            if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(localUrl)) {
                throw new IllegalArgumentException("remoteUrl or localUrl is Empty");
            }
        }

    }
}
