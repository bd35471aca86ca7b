/*
 * Models a message content payload that fastjson maps to and from JSON keys such as Title, Desc
 * and Type, and turns raw content JSON into the matching subclass. toRealContent parses the JSON
 * twice: once as a plain BaseContent only to read Type, then again as the subclass chosen for that
 * type. tryParseToListContent first tries the JSON as an array of strings and falls back to
 * single-content parsing. The setters cap the title at 40 and the description at 250 characters.
 * getContentDescForSd builds a short summary and uses placeholder text when nothing is set.
 */
package ucux.entity.content;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ucux.enums.ContentType;

public class BaseContent implements Serializable {

    /**
     * Kept fixed so Java serialization keeps accepting stored instances of this class; changing it
     * makes reading them fail.
     */
    private static final long serialVersionUID = 5850477771985758410L;
    /**
     * Starts as Unknow in the constructor below. Subclass constructors replace it, and a Type key
     * in JSON replaces it again through setType unless a subclass overrides that setter.
     */
    protected ContentType type;
    protected String title;
    protected String thumbImg;
    protected String desc;
    public String BGuid;

    public BaseContent(){
        type = ContentType.Unknow;
    }

    @JSONField(name = "Title")
    public String getTitle() {
        return title;
    }
    @JSONField(name = "Title")
    public void setTitle(String title) {
        // Null passes through unchanged; a 45-character title keeps only its first 40 characters.
        if(title != null && title.length() > 40){
            this.title = title.substring(0, 40);
        }else{
            this.title = title;
        }
    }
    @JSONField(name = "ThumbImg")
    public String getThumbImg() {
        return thumbImg;
    }
    @JSONField(name = "ThumbImg")
    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }
    @JSONField(name = "Desc")
    public String getDesc() {
        // Callers never see null here, though the field itself may still be null when read
        // directly, as getContentDescForSd does.
        return desc == null ? "" : desc;
    }
    @JSONField(name = "Desc")
    public void setDesc(String desc) {
        // Null or empty input is stored as an empty string rather than null.
        if (TextUtils.isEmpty(desc)) {
            this.desc = "";
        }
        else {
            // Each carriage return becomes a newline before the length check, so a CRLF pair turns
            // into two newlines: "a\r\nb" becomes "a\n\nb", still four characters.
            String s = desc.replaceAll("\r", "\n");
            // The one-for-one replacement keeps the length, so the 250-character cap counts the
            // same characters as the input.
            if (s.length() > 250){
                this.desc = s.substring(0,250);
            }
            else{
                this.desc = s;
            }
        }
    }
    @JSONField(name = "Type")
    public ContentType getType(){
        return type;
    }
    @JSONField(name = "Type")
    public void setType(ContentType type){
        this.type = type;
    }

    @Nullable
    public static BaseContent toRealContent(String contentJson) {
        BaseContent content;
        try {
            // The first pass reads only the Type key; the same JSON is then parsed again as the
            // class that type selects.
            BaseContent bc = FastJsonKt.toObject(contentJson, BaseContent.class);
            content = toRealContent(bc.getType(), contentJson);
        } catch (Exception e) {
            e.printStackTrace();
            content = new ErrorContent("不支持的格式类型：" + contentJson);
        }
        return content;
    }
    /**
     * Picks the target class from contentType and parses contentJson into it. A null contentType
     * makes the enum switch throw NullPointerException, which only the one-argument overload
     * catches.
     */
    public static BaseContent toRealContent(ContentType contentType, String contentJson){
        BaseContent content;
        switch (contentType) {
            case Text:
                content = FastJsonKt.toObject(contentJson, TextContent.class);
                break;
            case Voice:
                content = FastJsonKt.toObject(contentJson, VoiceContent.class);
                break;
            case Image:
                content = FastJsonKt.toObject(contentJson, ImageContent.class);
                break;
            case File:
                content = FastJsonKt.toObject(contentJson, FileContent.class);
                break;
            case WebHtml:
                content = FastJsonKt.toObject(contentJson, WebHtmlContent.class);
                break;
            case SingleWebPage:
                content = FastJsonKt.toObject(contentJson, SingleWebPageContent.class);
                break;
            case Webpage:
                content = FastJsonKt.toObject(contentJson, WebPageContent.class);
                break;
            case MultiWebpage:
                content = FastJsonKt.toObject(contentJson, MultiWebPageContent.class);
                break;
            case VCard:
                content = FastJsonKt.toObject(contentJson, VCardContent.class);
                break;
            case Video:
                content = FastJsonKt.toObject(contentJson, VideoContent.class);
                break;
            case Info:
                content = FastJsonKt.toObject(contentJson, InfoContent.class);
                break;
            case InfoCmt:
                content = FastJsonKt.toObject(contentJson, InfoCmtContent.class);
                break;
            case CardContent:
                content = FastJsonKt.toObject(contentJson, CardContent.class);
                break;
            case PMNOTIFY:
                content = FastJsonKt.toObject(contentJson, SysNotifyContent.class);
                break;
            case Chart:
                content = FastJsonKt.toObject(contentJson, ChartContent.class);
                break;
            case SysMsg:
                content = FastJsonKt.toObject(contentJson, SysMsgContent.class);
                break;
            case Puzzle:
                content = FastJsonKt.toObject(contentJson, PuzzleContent.class);
                break;
            case ImgVoice:
                content = FastJsonKt.toObject(contentJson, ImgVoiceContent.class);
                break;
            case GridImage:
                content = FastJsonKt.toObject(contentJson, GridImageContent.class);
                break;
            case More:
                // Returns the MoreContent.INSTANCE field and never reads contentJson.
                content = MoreContent.INSTANCE;
                break;
            case ListContent:
                content = FastJsonKt.toObject(contentJson, ListContent.class);
                break;
            case Unknow:
            // Unknow and any type not listed above are parsed as a plain BaseContent.
            default:
                content = FastJsonKt.toObject(contentJson, BaseContent.class);
                break;
        }
        return content;
    }

    /**
     * try match multi list content, if match fail, parse single content
     * 尝试按消息列表匹配，匹配失败再按单条消息匹配
     * @param json
     */
    public static BaseContent tryParseToListContent(String json) {
        BaseContent content;
        try {
            // A JSON array of strings, such as two quoted content objects, becomes a ListContent
            // of two raw items. If parsing as a string list throws, the input is treated as one
            // content object.
            List<String> items = FastJsonKt.toObjectList(json, String.class);
            content = new ListContent(items);
        }
        catch (Exception e) {
            content = toRealContent(json);
        }
        return content;
    }

    /**
     * try match multi list content, if match fail, instance errorContent
     * 尝试按消息列表匹配，匹配失败实例化errorContent
     * @param json
     */
    private static BaseContent parseToListContent(String json) {
        ListContent lc = new ListContent();
        try {
            // Unlike tryParseToListContent, a failure here still yields a ListContent: its only
            // item is the JSON of an ErrorContent that holds the failure text and the raw input.
            lc.Cont = FastJsonKt.toObjectList(json, String.class);
        }
        catch (Exception e) {
            ArrayList<String> errorContents = new ArrayList<>();
            ErrorContent errorContent = new ErrorContent("数据解析失败" + "\n" + json);
            errorContents.add(FastJsonKt.toJson(errorContent));
            lc.Cont = errorContents;
        }
        return lc;
    }

    public static String getContentDescForSd(BaseContent bc) {
        // bc must not be null. The summary comes from the trimmed desc field, then the title, then
        // a placeholder chosen by type.
        ContentType type = bc.getType();
        // Reads the field, not getDesc, so subclass overrides such as ImageContent's placeholder
        // or ListContent's first-item description are not used here.
        String realDesc = bc.desc == null ? "" : bc.desc.trim();
        // An empty trimmed desc falls back to the title, which is not trimmed, so a title made
        // only of spaces is kept as the summary.
        if (TextUtils.isEmpty(realDesc))
            realDesc = bc.title;

        if (type == ContentType.File) {
            if (TextUtils.isEmpty(realDesc)) {
                realDesc = "[文件]";
            }
        } else if (type == ContentType.Image) {
            // For an Image with desc "  " and a null title, both the trimmed desc and the title
            // are empty, so the result is "[图片]".
            if (TextUtils.isEmpty(realDesc)) {
                realDesc = "[图片]";
            }
        }
        else {
            if (TextUtils.isEmpty(realDesc)) {
                realDesc = "您有新的消息";
            }
        }
        return realDesc;
    }
}
