package ucux.frame.emojiutil;

/**
 * One emoji of assets/emojis.txt: code names its drawable, value is the text it stands for (e.g. "[微笑]").
 * An empty emoji pads a page; the delete key carries its drawable id as value.
 */
public class Emoji {

    private String code;

    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
