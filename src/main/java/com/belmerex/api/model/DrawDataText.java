/*
 * Text drawing data: the string value to draw, its color and size, and an x/y position. value and
 * color start as empty strings rather than null, so they read as null only if a setter stores
 * null.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class DrawDataText implements Serializable {
    private String color = "";

    private float size;

    private String value = "";

    private float x;

    private float y;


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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
