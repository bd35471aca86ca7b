/*
 * Info post content holding text of up to 1000 characters, images, attachments, an optional
 * forwarded content and a post id. Attachments live in two forms that must agree: attachList holds
 * the JSON strings written under AttachListJson, and attachTList holds contents parsed lazily from
 * them. The forwarded content likewise keeps its JSON string and a lazily parsed object, and
 * setting the string drops the parsed copy. getVoiceContent and getVideoContent search the parsed
 * attachments.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.integration.converter.FastJsonKt;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ucux.enums.ContentType;
import ucux.impl.IInfoPBContent;

public class InfoContent extends BaseContent implements IInfoPBContent {

    private static final long serialVersionUID = 5400355541294498361L;
    private List<ImageContent> imageList;
    private List<String> attachList;
    private List<BaseContent> attachTList;
    private String forwordContentJson;
    private BaseContent forwordTContent;
    private long infoID;

    public InfoContent() {
        this.type = ContentType.Info;
    }

    /**
     * Same rules as BaseContent.setDesc, but with a cap of 1000 characters instead of 250.
     */
    @Override
    @JSONField(name = "Desc")
    public void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            this.desc = "";
        } else {
            String s = desc.replaceAll("\r", "\n");
            if (s.length() > 1000) {
                this.desc = s.substring(0, 1000);
            } else {
                this.desc = s;
            }
        }
    }

    @Override
    @JSONField(name = "ImageList")
    public List<ImageContent> getImageList() {
        return imageList;
    }

    @JSONField(name = "ImageList")
    public void setImageList(List<ImageContent> imageList) {
        this.imageList = imageList;
    }

    @JSONField(name = "AttachListJson")
    public List<String> getAttachList() {
        // Once the parsed list exists, each call rebuilds the string list from it, so changes made
        // to parsed attachments reach serialized JSON. clear empties, in place, the list instance
        // that setAttachList stored.
        if (!Util_collectionKt.isNullOrEmpty(attachTList)) {
            attachList.clear();
            for (BaseContent bc : attachTList) {
                attachList.add(FastJsonKt.toJson(bc));
            }
        }
        return this.attachList;
    }

    @JSONField(name = "AttachListJson")
    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    @JSONField(name = "ForwordContentJson")
    public String getForwordContentJson() {
        return forwordContentJson;
    }

    @JSONField(name = "ForwordContentJson")
    public void setForwordContentJson(String forwordContentJson) {
        this.forwordContentJson = forwordContentJson;
        // Drops the cached parsed content so the next getForwordTContent parses the new JSON.
        this.forwordTContent = null;
    }

    @JSONField(name = "InfoID")
    public long getInfoID() {
        return infoID;
    }

    @JSONField(name = "InfoID")
    public void setInfoID(long infoID) {
        this.infoID = infoID;
    }

    @Override
    @JSONField(serialize = false)
    public BaseContent getForwordTContent() {
        // Parsed on the first call and cached. Empty JSON gives null, and unparsable JSON gives a
        // cached ErrorContent rather than null.
        if (forwordTContent == null && !TextUtils.isEmpty(forwordContentJson)){
            forwordTContent = toRealContent(forwordContentJson);
        }
        return forwordTContent;
    }
    @Override
    @JSONField(serialize = false)
    public String getContent() {
        return this.desc;
    }
    @Override
    @JSONField(serialize = false)
    public List<BaseContent> getAttachContent() {
        // Parses attachments once and caches them; a failure partway discards the partial list.
        try {
            // A null or empty string list leaves the parsed list null, so callers must handle
            // null.
            if (attachTList == null && attachList != null && attachList.size() > 0) {
                attachTList = new ArrayList<BaseContent>(attachList.size());
                String contentJson;
                BaseContent bc;
                for (int i = 0; i < attachList.size(); i++) {
                    contentJson = attachList.get(i);
                    bc = toRealContent(contentJson);
                    attachTList.add(bc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            attachTList = null;
        }
        return attachTList;
    }

    /**
     * Excluded from JSON in both directions, so this derived value is never written or read as a
     * key.
     */
    @JSONField(deserialize = false, serialize = false)
    public VoiceContent getVoiceContent() {
        // With several voice attachments the loop keeps the last one, since each match overwrites
        // the previous.
        List<BaseContent> infoList = getAttachContent();
        VoiceContent voice = null;
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                BaseContent bc = infoList.get(i);
                if (bc instanceof VoiceContent) {
                    voice = (VoiceContent) bc;
                }
            }
        }
        return voice;
    }

    @JSONField(deserialize = false, serialize = false)
    public VideoContent getVideoContent() {
        // Works like getVoiceContent: the last video attachment wins, and null means there is none
        // or there are no attachments.
        List<BaseContent> infoList = getAttachContent();
        VideoContent video = null;
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                BaseContent bc = infoList.get(i);
                if (bc instanceof VideoContent) {
                    video = (VideoContent) bc;
                }
            }
        }
        return video;
    }
}
