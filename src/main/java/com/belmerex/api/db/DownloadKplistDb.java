/*
 * Row bean that xUtils maps to the DownloadKplistDb table, pairing a hashId string with an int
 * status.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DownloadKplistDb")
public class DownloadKplistDb implements Serializable {
    /**
     * Numbered by the database on insert; no getter or setter reads it here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "hashId")
    private String hashId = "";

    @Column(name = "status")
    private int status;


    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
