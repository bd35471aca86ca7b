/*
 * Card-swipe record content whose public fields map straight from JSON. It adds helpers that turn
 * the FontColor code into Android color resource ids and derive a large avatar URL from the
 * thumbnail. The constructor is inherited, so type stays Unknow unless the JSON supplies Type.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.bl.R;

public class CardContent extends BaseContent {
    public long Mid;
    public String Url;
    public String ClassName;
    public String Name;
    public String CheckType;
    /**
     * 刷卡（时间）
     */
    public String CheckTime;
    public int CardType;	//1=安全卡，2=健康卡
    public int FontColor;

    public static final transient int CARD_TYPE_SAFE = 1;
    public static final transient int CARD_TYPE_HEALTH = 2;

    /**
     * Codes 1, 2 and 3 give green, red and orange; any other code gives the default black text
     * color.
     */
    @JSONField(serialize = false)
    public int getTypeTextColor() {
        int typeTextColor;
        if (FontColor == 1) {
            typeTextColor = R.color.safe_green_text;
        } else if (FontColor == 2) {
            typeTextColor = R.color.safe_red_text;
        } else if (FontColor == 3) {
            typeTextColor = R.color.safe_orange_text;
        } else {
            typeTextColor = R.color.black_text;
        }
        return typeTextColor;
    }

    /**
     * Code 1 falls through to black here, unlike getTypeTextColor, which gives it green.
     */
    @JSONField(serialize = false)
    public int getDescTextColor() {
        int descTextColor;
        if (FontColor == 2){
            descTextColor = R.color.safe_red_text;
        }
        else if (FontColor == 3) {
            descTextColor = R.color.safe_orange_text;
        }
        else {
            descTextColor = R.color.black_text;
        }
        return descTextColor;
    }

    @JSONField(serialize = false)
    private String largeAvatar = null;
    @JSONField(serialize = false)
    public String getLargeAvatarImageUrl() {
        // Computed on the first call and cached, so a later change to thumbImg is not reflected,
        // and an empty thumbnail caches an empty string.
        if (largeAvatar == null) {
            largeAvatar = ContentUtil.getLargeImageUrl(thumbImg);
        }
        return largeAvatar;
    }
}
