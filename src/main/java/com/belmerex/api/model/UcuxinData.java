/*
 * Carries a local course id and a list of local clip ids, both only settable. The list starts null
 * and the id starts empty.
 */
package com.belmerex.api.model;

import java.io.Serializable;
import java.util.List;

public class UcuxinData implements Serializable {
    private List<String> localClipsId;

    private String localCourseId = "";


    public void setLocalClipsId(List<String> localClipsId) {
        this.localClipsId = localClipsId;
    }

    public void setLocalCourseId(String localCourseId) {
        this.localCourseId = localCourseId;
    }
}
