/*
 * One selectable entry with a name, a path and a check flag. Name and path start empty and check
 * starts false. The setters store any value, null included, without checks.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class PPTEditorUtil implements Serializable {
    private String name = "";

    private String path = "";

    private boolean check;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
