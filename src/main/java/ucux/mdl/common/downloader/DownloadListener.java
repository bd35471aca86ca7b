package ucux.mdl.common.downloader;

/**
 * Progress, failure and completion of one download, reported by its remote url.
 */
public interface DownloadListener {
    void onProgress(String remoteUrl, double progress);

    void onError(String remoteUrl, Throwable error);

    void onComplete(String remoteUrl);
}
