/*
 * Content carrying a raw HTML string under the JSON key Html; the constructor tags it as WebHtml.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class WebHtmlContent extends BaseContent
{
    private String Html;

    public WebHtmlContent()
    {
        this.type = ContentType.WebHtml;
    }

    @JSONField(name = "Html")
    public String getHtml()
    {
        return Html;
    }

    @JSONField(name = "Html")
    public void setHtml(String html)
    {
        Html = html;
    }
}
