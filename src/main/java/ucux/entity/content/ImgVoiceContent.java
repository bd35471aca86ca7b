/*
 * Image content annotated with points that each carry text or a voice clip. One ImageContent holds
 * the picture. Each ImageVoice entry pairs a number and type code with text, an "x,y" coordinate
 * string and an optional VoiceContent. Both constructors preset the type and a placeholder
 * description; the two-argument one does so by calling the no-argument one first.
 */
package ucux.entity.content;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import ucux.enums.ContentType;

public class ImgVoiceContent extends BaseContent{

    private static final long serialVersionUID = -2158104279932593135L;

    @JSONField(name = "Image")
    private ImageContent image;

    @JSONField(name = "Voices")
    private List<ImageVoice> voices;

    public ImgVoiceContent() {
        this.type = ContentType.ImgVoice;
        // Assigned to the field directly, so setDesc's length rules are skipped; a Desc key in
        // parsed JSON later replaces it through setDesc.
        this.desc = "[语音照片]";
    }
    public ImgVoiceContent(ImageContent image, List<ImageVoice> voices) {
       // Must come first so the type and placeholder description are set before the image and
       // voices are stored.
       this();
        this.image = image;
        this.voices = voices;
    }

    public ImageContent getImage() {
        return image;
    }

    public void setImage(ImageContent image) {
        this.image = image;
    }

    public List<ImageVoice> getVoices() {
        return voices;
    }

    public void setVoices(List<ImageVoice> voices) {
        this.voices = voices;
    }

    public static class ImageVoice implements Serializable{

        private static final long serialVersionUID = -8979766915257402706L;

        @JSONField(name = "No")
        private long no;

        /**
         * Expected to hold a VoiceType constant, 21 for text or 11 for voice, but any int is
         * accepted.
         */
        @JSONField(name = "VoiceType")
        private int voiceType;

        @JSONField(name = "Text")
        private String text;

        @JSONField(name = "Coordinate")
        private String coordinate;

        @JSONField(name = "Voice")
        private VoiceContent voice;

        public long getNo() {
            return no;
        }

        public void setNo(long no) {
            this.no = no;
        }

        public int getVoiceType() {
            return voiceType;
        }

        public void setVoiceType(int voiceType) {
            this.voiceType = voiceType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCoordinate() {
            return coordinate;
        }

        /**
         * Stores the string as given with no format check, whereas the float overload always
         * writes the "x,y" form.
         */
        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        @SuppressLint("DefaultLocale")
        public void setCoordinate(float coordinateX, float coordinateY) {
            // Stored as "x,y" using %f, giving six decimals each, e.g. 1.5,2 becomes
            // "1.500000,2.000000"; the locale is pinned so the decimal separator is always a dot.
            this.coordinate = String.format(Locale.US, "%f,%f", coordinateX, coordinateY);
        }

        public VoiceContent getVoice() {
            return voice;
        }

        public void setVoice(VoiceContent voice) {
            this.voice = voice;
        }

        /**
         * Source retention means the annotation is gone after compiling; its int constants stay
         * usable, but nothing checks values against them at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public static @interface VoiceType {
            int Text = 21;
            int Voice = 11;
        }
    }
}
