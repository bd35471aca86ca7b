/*
 * Lets a download worker read its URL, poll for stop and report written bytes.
 */
package ucux.app.v4.mgr.download;

public interface IDownMediator {
    String getRemoteUrl();

    boolean isStop();

    void increaseBytesWritten(long offset, long bytesWritten);
}
