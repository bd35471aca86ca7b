/*
 * Voice message content kept in public fields; the three-argument constructor fills the local
 * path, the data URL and the length.
 */
package ucux.entity.content;

import ucux.enums.ContentType;

public class VoiceContent extends BaseContent {
    public long Length;
    public String FileName;
    public String DataUrl;
    public String LocalPath;

    public VoiceContent() {
        this.type = ContentType.Voice;
    }

    public VoiceContent(String filePath, String dataPath, long length) {
        this();
        this.LocalPath = filePath;
        this.DataUrl = dataPath;
        this.Length = length;
    }

    private static final long serialVersionUID = 9195231231676132102L;

    /**
     * Always returns the fixed voice label, whatever the desc field holds.
     */
    @Override
    public String getDesc() {
        return "[语音]";
    }
}
