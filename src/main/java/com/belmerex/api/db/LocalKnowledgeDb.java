/*
 * Row bean that xUtils maps to LocalKnowledgeDb, pairing a hashid with a localData string under a
 * generated id.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LocalKnowledgeDb")
public class LocalKnowledgeDb implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "hashid")
    private String hashid = "";

    /**
     * Stored as one opaque string that this class never reads into; it defaults to "" rather than
     * null.
     */
    @Column(name = "localData")
    private String localData = "";


    public String getHashid() {
        return hashid;
    }

    public void setHashid(String hashid) {
        this.hashid = hashid;
    }

    public String getLocalData() {
        return localData;
    }

    public void setLocalData(String localData) {
        this.localData = localData;
    }
}
