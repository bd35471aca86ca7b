/*
 * Multi-article web content holding a list of WebPageContent entries and a URL. ToWebPageContent
 * copies its URL, title, thumbnail and cleaned description into a single WebPageContent.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import ucux.enums.ContentType;

public class MultiWebPageContent extends BaseContent {
    public List<WebPageContent> MsgList;
    private String Url;
    public MultiWebPageContent(){
        type = ContentType.MultiWebpage;
    }

    @JSONField(name = "Url")
    public String getUrl() {
        return Url;
    }
    @JSONField(name = "Url")
    public void setUrl(String url) {
        this.Url = url;
    }

    @JSONField(serialize = false)
    public WebPageContent ToWebPageContent(){
        WebPageContent wc = new WebPageContent();
        String desc = getDesc();
        // An empty description is passed through unchanged; otherwise tabs, newlines and carriage
        // returns are removed outright, so "a\tb\nc" becomes "abc".
        if(TextUtils.isEmpty(desc)){
            wc.setDesc(desc);
        }
        else {
            wc.setDesc(desc.replaceAll("[\\t\\n\\r]", ""));
        }
        wc.setUrl(getUrl());
        wc.setTitle(getTitle());
        wc.setThumbImg(getThumbImg());
        return wc;
    }
}
