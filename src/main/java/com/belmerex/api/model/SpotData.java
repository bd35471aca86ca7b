/*
 * Holds one x, y point as floats; both are zero until set, and each is read and written on its
 * own.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class SpotData implements Serializable {
    private float x;

    private float y;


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
