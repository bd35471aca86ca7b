/*
 * Web link content with author, URL and source URL on top of the BaseContent title, description
 * and thumbnail. It travels as JSON through the annotated accessors and between Android components
 * as a Parcelable. Its static converter turns any of the three web link content types into this
 * class.
 */
package ucux.entity.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;
import ucux.lib.UxException;

/**
 * web页面链接内容
 */
public class WebPageContent extends BaseContent implements Parcelable {
    private String author;
    private String url;
    private String sourceUrl;//访问原网页

    public WebPageContent() {
        this.type = ContentType.Webpage;
    }

    /**
     * 作者
     *
     * @return String
     */
    @JSONField(name = "Author")
    public String getAuthor() {
        return this.author;
    }

    /**
     * 网页作者
     *
     * @param aut 网页作者
     */
    @JSONField(name = "Author")
    public void setAuthor(String aut) {
        this.author = aut;
    }

    /**
     * 获取网页链接
     *
     * @return String
     */
    @JSONField(name = "Url")
    public String getUrl() {
        return this.url;
    }

    /**
     * 设置网页链接
     *
     * @param url 网页链接
     */
    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取原网页链接
     *
     * @return String
     */
    @JSONField(name = "SourceUrl")
    public String getSourceUrl() {
        return this.sourceUrl;
    }

    /**
     * 设置原网页链接
     *
     * @param u 原网页链接
     */
    @JSONField(name = "SourceUrl")
    public void setSourceUrl(String u) {
        this.sourceUrl = u;
    }

    /**
     * 转化为网页链接携带信息
     *
     * @return WebPageContent
     */
    public static WebPageContent toWebPageContent(BaseContent content) throws UxException {
        // Webpage content is returned as the same object, not a copy; the single and multi page
        // types each build a new WebPageContent through their own converters; every other type
        // throws UxException.
        WebPageContent webPageContent;
        switch (content.getType()) {
            case Webpage:
                webPageContent = (WebPageContent) content;
                break;
            case SingleWebPage:
                SingleWebPageContent singleWebPageContent = (SingleWebPageContent) content;
                webPageContent = singleWebPageContent.toWebPageContent();
                break;
            case MultiWebpage:
                MultiWebPageContent multiWebPageContent = (MultiWebPageContent) content;
                webPageContent = multiWebPageContent.ToWebPageContent();
                break;
            default:
                throw new UxException("此链接已过期");
        }
        return webPageContent;
    }

    @JSONField(serialize = false)
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and changing one side
     * without the other shifts every value. The parceled type overwrites the Webpage type set by
     * the constructor, so a SingleWebPageContent comes back as a WebPageContent whose type is
     * still SingleWebPage.
     */
    public static final Creator<WebPageContent> CREATOR = new Creator<WebPageContent>() {
        @Override
        public WebPageContent createFromParcel(Parcel source) {
            WebPageContent webPageContent = new WebPageContent();
            webPageContent.title = source.readString();
            webPageContent.desc = source.readString();
            webPageContent.sourceUrl = source.readString();
            webPageContent.author = source.readString();
            webPageContent.thumbImg = source.readString();
            webPageContent.url = source.readString();
            // The type travels as its int value from getValue and is mapped back through
            // ContentType.valueOf.
            webPageContent.type = ContentType.valueOf(source.readInt());
            return webPageContent;
        }

        @Override
        public WebPageContent[] newArray(int size) {
            return new WebPageContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(sourceUrl);
        dest.writeString(author);
        dest.writeString(thumbImg);
        dest.writeString(url);
        dest.writeInt(type.getValue());
    }
}
