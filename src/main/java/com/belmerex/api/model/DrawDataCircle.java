/*
 * Values for one circle shape: x, y, radius, size and alpha as floats, a color string and an
 * isFill int. The class enforces no ranges or units, so any checks belong to the code that reads
 * it.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class DrawDataCircle implements Serializable {
    private float alpha;

    private String color = "";

    /**
     * An int rather than a boolean, starting at 0. This class defines no meaning for other values.
     */
    private int isFill;

    private float radius;

    private float size;

    private float x;

    private float y;


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsFill() {
        return isFill;
    }

    public void setIsFill(int isFill) {
        this.isFill = isFill;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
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
