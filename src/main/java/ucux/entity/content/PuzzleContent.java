/*
 * Message content holding a list of ImageContent items plus a style number that packs the image
 * count and a one-digit display type together. The constructor builds that number, and
 * getDisplayType unpacks its last digit.
 */
package ucux.entity.content;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import ucux.enums.ContentType;

public class PuzzleContent extends BaseContent {
    @JSONField(name = "Images")
    private List<ImageContent> images;
    @JSONField(name = "Style")
    private int style;
    private int displayType;

    public PuzzleContent() {
        type = ContentType.Puzzle;
        desc = "[拼图]";
    }

    public PuzzleContent(@NonNull List<ImageContent> images, int displayType) {
        this();
        this.images = images;
        this.displayType = displayType;
        // Tens and above give the image count and the last digit the display type, so three images
        // with display type 2 give 32.
        this.style = images.size() * 10 + displayType;
    }

    private static final long serialVersionUID = -4538631084951206267L;

    public List<ImageContent> getImages() {
        return images;
    }

    public void setImages(List<ImageContent> images) {
        this.images = images;
    }

    /**
     * Rebuilds the number from the current list size, so it follows images added or removed after
     * construction.
     */
    public int getStyle() {
        return images.size() * 10 + getDisplayType();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Kept out of JSON; the display type is the last digit of style, so 32 gives 2.
     */
    @JSONField(serialize = false)
    public int getDisplayType() {
        return style % 10;
    }
}
