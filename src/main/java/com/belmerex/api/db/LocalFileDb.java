/*
 * Row bean that xUtils maps to LocalFileDb, pairing a file path with an MD5 string and a complete
 * flag.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LocalFileDb")
public class LocalFileDb implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "filePath")
    private String filePath = "";

    /**
     * The column is named MD5 in capitals, like the field.
     */
    @Column(name = "MD5")
    private String MD5 = "";

    /**
     * Can be set but not read here; new objects start as false.
     */
    @Column(name = "complete")
    private boolean complete;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
