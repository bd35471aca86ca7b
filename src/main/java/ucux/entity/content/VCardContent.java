/*
 * Contact card content that adds a URL, mapped to the JSON key Url, to the BaseContent fields; the
 * constructor tags it as VCard.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.enums.ContentType;

/**
 * 人员名片
 */
public class VCardContent extends BaseContent implements Serializable
{
    private String Url;
    private static final long serialVersionUID = 3731773055585277344L;

    public VCardContent()
    {
        this.type = ContentType.VCard;
    }

    @JSONField(name = "Url")
    public String getUrl()
    {
        return Url;
    }

    @JSONField(name = "Url")
    public void setUrl(String url)
    {
        Url = url;
    }
}
