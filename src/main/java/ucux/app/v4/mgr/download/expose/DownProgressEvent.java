/*
 * Pairs a download URL with its current progress value as a plain event object.
 */
package ucux.app.v4.mgr.download.expose;

public class DownProgressEvent {
    public String url;
    public double progress;

    public DownProgressEvent(String url, double p) {
        this.url = url;
        progress = p;
    }
}
