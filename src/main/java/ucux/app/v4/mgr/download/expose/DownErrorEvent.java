/*
 * Carries the URL of a failed download together with the error that stopped it.
 */
package ucux.app.v4.mgr.download.expose;

public class DownErrorEvent {
    public Throwable error;
    public String url;

    public DownErrorEvent(String url,Throwable e) {
        this.url = url;
        error = e;
    }
}
