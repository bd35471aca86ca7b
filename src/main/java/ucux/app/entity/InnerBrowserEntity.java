/*
 * Built either from a bare URL, or from a WebPageContent whose URL becomes the home URL while the
 * content itself is kept. Nested scrolling and both scripts start as false or null and are set
 * afterwards. writeToParcel and the Parcel constructor share one order: home URL, content, scroll
 * flag byte, script before, script after.
 */
package ucux.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import ucux.entity.content.WebPageContent;

/**
 * 内置浏览器要打开的页面：首页地址、分享用的网页内容，以及页面加载前后要执行的脚本。
 */
public class InnerBrowserEntity implements Parcelable {

    private String homeUrl;
    private WebPageContent webPageContent;
    private boolean nestedScroll;
    private String jsLoadBefore;
    private String jsLoadAfter;

    public InnerBrowserEntity(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public InnerBrowserEntity(WebPageContent content) {
        // The URL is read once here, so a later setWebPageContent leaves homeUrl as it was; a null
        // content throws NullPointerException.
        this.homeUrl = content.getUrl();
        this.webPageContent = content;
    }

    protected InnerBrowserEntity(Parcel in) {
        homeUrl = in.readString();
        // The content's own class loader lets the nested Parcelable be rebuilt, and a null written
        // by writeToParcel reads back as null.
        webPageContent = in.readParcelable(WebPageContent.class.getClassLoader());
        nestedScroll = in.readByte() != 0;
        jsLoadBefore = in.readString();
        jsLoadAfter = in.readString();
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public WebPageContent getWebPageContent() {
        return webPageContent;
    }

    public void setWebPageContent(WebPageContent webPageContent) {
        this.webPageContent = webPageContent;
    }

    public boolean isNestedScroll() {
        return nestedScroll;
    }

    public void setNestedScroll(boolean nestedScroll) {
        this.nestedScroll = nestedScroll;
    }

    public String getJsLoadBefore() {
        return jsLoadBefore;
    }

    public void setJsLoadBefore(String jsLoadBefore) {
        this.jsLoadBefore = jsLoadBefore;
    }

    public String getJsLoadAfter() {
        return jsLoadAfter;
    }

    public void setJsLoadAfter(String jsLoadAfter) {
        this.jsLoadAfter = jsLoadAfter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homeUrl);
        // The flags are passed on so that the content writes itself under the same conditions.
        dest.writeParcelable(webPageContent, flags);
        dest.writeByte((byte) (nestedScroll ? 1 : 0));
        dest.writeString(jsLoadBefore);
        dest.writeString(jsLoadAfter);
    }

    public static final Creator<InnerBrowserEntity> CREATOR = new Creator<InnerBrowserEntity>() {
        @Override
        public InnerBrowserEntity createFromParcel(Parcel source) {
            return new InnerBrowserEntity(source);
        }

        @Override
        public InnerBrowserEntity[] newArray(int size) {
            return new InnerBrowserEntity[size];
        }
    };
}
