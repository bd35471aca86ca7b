/*
 * Plain text content whose description is normalised on every write and is never read back as
 * null.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

/**
 * 文本内容
 */
public class TextContent extends BaseContent {

    public TextContent() {
        this.type = ContentType.Text;
    }

    /**
     * Goes through setDesc, so text passed here is normalised the same way.
     */
    public TextContent(String text) {
        this();
        setDesc(text);
    }

    /**
     * 消息摘要，为空时返回空字符串
     */
    @Override
    @JSONField(name = "Desc")
    public String getDesc() {
        return desc == null ? "" : desc;
    }

    /**
     * 文本摘要，\r 替换为 \n，最多保留500个字符
     * @param desc 文本
     */
    @Override
    @JSONField(name = "Desc")
    public void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            this.desc = "";
        } else {
            // Carriage returns become newlines before the length check, so "a\r\nb" is stored as
            // "a\n\nb"; anything past 500 characters is dropped.
            String text = desc.replaceAll("\r", "\n");
            if (text.length() > 500) {
                this.desc = text.substring(0, 500);
            } else {
                this.desc = text;
            }
        }
    }
}
