/*
 * Read-only record of strings: hashid, source_hashid, name, type, sn, cs_path, pic_cs, gop,
 * count_page, duration and size. The class declares only getters, and every field starts empty.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class HashData implements Serializable {
    /**
     * Values that look numeric, such as count_page, duration and size, are kept as text. A caller
     * that needs numbers must parse them and handle the empty default.
     */
    private String count_page = "";

    private String cs_path = "";

    private String duration = "";

    private String gop = "";

    private String hashid = "";

    private String name = "";

    private String pic_cs = "";

    private String size = "";

    private String sn = "";

    private String source_hashid = "";

    private String type = "";


    public String getCount_page() {
        return count_page;
    }

    public String getCs_path() {
        return cs_path;
    }

    public String getDuration() {
        return duration;
    }

    public String getGop() {
        return gop;
    }

    public String getHashid() {
        return hashid;
    }

    public String getName() {
        return name;
    }

    public String getPic_cs() {
        return pic_cs;
    }

    public String getSize() {
        return size;
    }

    public String getSn() {
        return sn;
    }

    public String getSource_hashid() {
        return source_hashid;
    }

    public String getType() {
        return type;
    }
}
