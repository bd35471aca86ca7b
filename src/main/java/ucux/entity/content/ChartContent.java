/*
 * Holds a chart-style message as a plain bean: an action string, title rows, a description row, a
 * rate block, and lists of buttons and links. ChartContentBase is the shared row shape of text,
 * text color, description, description color and action. That shape is reused for the titles, the
 * description, the buttons, the links, and the rate block's items and circle entries.
 * ChartContentRate adds the rate value with its colors plus background and border colors. Colors
 * are kept as strings rather than resource ids, and every list stays null unless the JSON supplies
 * it.
 */
package ucux.entity.content;

import java.util.List;

import ucux.enums.ContentType;

public class ChartContent extends BaseContent {

    /**
     * Action strings are stored as delivered; nothing in this class reads or checks them.
     */
    private String Action;
    private List<ChartContentBase> Titles;
    private ChartContentBase ChartDesc;
    /**
     * At most one rate block per chart; null means none was supplied.
     */
    private ChartContentRate Rate;
    private List<ChartContentBase> Buttons;
    private List<ChartContentBase> Links;

    /**
     * setType is not overridden here, so a Type key in parsed JSON can still replace the Chart
     * value set below.
     */
    public ChartContent() {
        this.type = ContentType.Chart;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public List<ChartContentBase> getTitles() {
        return Titles;
    }

    public void setTitles(List<ChartContentBase> titles) {
        Titles = titles;
    }

    public ChartContentBase getChartDesc() {
        return ChartDesc;
    }

    public void setChartDesc(ChartContentBase chartDesc) {
        ChartDesc = chartDesc;
    }

    public ChartContentRate getRate() {
        return Rate;
    }

    public void setRate(ChartContentRate rate) {
        Rate = rate;
    }

    public List<ChartContentBase> getButtons() {
        return Buttons;
    }

    public void setButtons(List<ChartContentBase> buttons) {
        Buttons = buttons;
    }

    public List<ChartContentBase> getLinks() {
        return Links;
    }

    public void setLinks(List<ChartContentBase> links) {
        Links = links;
    }

    /**
     * One row of text and colors used in several places of the chart; color values are plain
     * strings stored as received.
     */
    public static class ChartContentBase {
        private String Title;
        private String TitleColor;
        private String Desc;
        private String DescColor;
        private String Action;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getTitleColor() {
            return TitleColor;
        }

        public void setTitleColor(String titleColor) {
            TitleColor = titleColor;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getDescColor() {
            return DescColor;
        }

        public void setDescColor(String descColor) {
            DescColor = descColor;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }
    }

    public static class ChartContentRate {

        /**
         * The rate is kept as a string, not parsed into a number, so any formatting comes through
         * unchanged.
         */
        private String Rate;
        private String RateColor;
        private String Desc;
        private String DescColor;
        private String BackColor;
        private String BorderColor;
        private String Action;
        /**
         * Items and Circel both hold ChartContentBase rows inside the rate block, and either may
         * be null.
         */
        private List<ChartContentBase> Items;
        private List<ChartContentBase> Circel;

        public String getRate() {
            return Rate;
        }

        public void setRate(String rate) {
            Rate = rate;
        }

        public String getRateColor() {
            return RateColor;
        }

        public void setRateColor(String rateColor) {
            RateColor = rateColor;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getDescColor() {
            return DescColor;
        }

        public void setDescColor(String descColor) {
            DescColor = descColor;
        }

        public String getBackColor() {
            return BackColor;
        }

        public void setBackColor(String backColor) {
            BackColor = backColor;
        }

        public String getBorderColor() {
            return BorderColor;
        }

        public void setBorderColor(String borderColor) {
            BorderColor = borderColor;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }

        public List<ChartContentBase> getItems() {
            return Items;
        }

        public void setItems(List<ChartContentBase> items) {
            Items = items;
        }

        public List<ChartContentBase> getCircel() {
            return Circel;
        }

        public void setCircel(List<ChartContentBase> circel) {
            Circel = circel;
        }
    }
}
