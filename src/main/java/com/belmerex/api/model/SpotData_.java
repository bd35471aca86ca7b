/*
 * Holds an x, y point that is fixed at construction, together with a move flag.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class SpotData_ implements Serializable {
    private float x;

    private float y;

    private boolean move;


    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isMove() {
        return move;
    }

    /**
     * move is the only field that can change after construction.
     */
    public void setMove(boolean move) {
        this.move = move;
    }

    public SpotData_(float x, float y, boolean move) {
        this.x = x;
        this.y = y;
        this.move = move;
    }
}
