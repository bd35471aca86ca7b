/*
 * A grade with an id, a name and a list of SubjectsUtil children. getChilds returns the live list,
 * which starts empty, so a caller who adds to it changes this object.
 */
package com.belmerex.api.util;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

public class GradesUtil implements Serializable {
    private List<SubjectsUtil> childs = new ArrayList<>();

    private int id;

    private String name = "";


    public List<SubjectsUtil> getChilds() {
        return childs;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
