/*
 * Row type for the xUtils table VttJsonDB, pairing a direct_id string with a vtt_json string. Both
 * start empty and are filled through the two setters, while id is assigned by the database on
 * insert.
 */
package com.belmerex.api.db;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "VttJsonDB")
public class VttJsonDB implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "direct_id")
    private String direct_id = "";

    @Column(name = "vtt_json")
    private String vtt_json = "";


    public void setDirect_id(String direct_id) {
        this.direct_id = direct_id;
    }

    public void setVtt_json(String vtt_json) {
        this.vtt_json = vtt_json;
    }
}
