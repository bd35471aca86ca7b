/*
 * Holds caption text styling: a colour string, a float size and a font name. Colour and font start
 * empty, and size starts at zero until it is set.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Style implements Serializable {
    private String color = "";

    private float size;

    private String font = "";


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
