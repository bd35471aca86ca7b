package ucux.entity.common;

/**
 * A web page shown inside the app home list, at the given height.
 */
public class HomeWebPage {
    private String url;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
