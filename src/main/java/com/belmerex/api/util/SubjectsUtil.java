/*
 * A read-only code and name pair, starting at 0 and an empty string.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class SubjectsUtil implements Serializable {
    private int code;

    private String name = "";


    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
