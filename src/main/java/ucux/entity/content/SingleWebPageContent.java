/*
 * Single web page link content that can turn itself into a plain WebPageContent by copying author,
 * URLs, title, thumbnail and description into a new object.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class SingleWebPageContent extends WebPageContent
{

    public SingleWebPageContent()
    {
        this.type = ContentType.SingleWebPage;
    }

    /**
     * 转化为普通网页链接信息
     *
     * @return WebPageContent
     */
    @JSONField(serialize = false)
    public WebPageContent toWebPageContent()
    {
        WebPageContent content = new WebPageContent();
        content.setAuthor(this.getAuthor());
        content.setUrl(this.getUrl());
        content.setSourceUrl(this.getSourceUrl());
        content.setTitle(this.getTitle());

        String desc = this.getDesc();
        // A null or empty description is copied unchanged; otherwise tabs, newlines and carriage
        // returns are removed, so "a\tb\nc" becomes "abc".
        if(TextUtils.isEmpty(desc))
        {
            content.setDesc(desc);
        }
        else
        {
            //删除换行制表
            content.setDesc(desc.replaceAll("[\\t\\n\\r]", ""));
        }

        content.setThumbImg(this.getThumbImg());

        return content;
    }
}
