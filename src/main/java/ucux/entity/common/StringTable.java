/*
 * A plain row of id, type and val, shown through ISingleLine as a primary key and a title. Those
 * two getters are excluded from fastjson serialization, so the JSON carries only id, type and val.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.ISingleLine;

/**
 * A local string list entry of one type (see StrTableType), e.g. a subject name.
 */
public class StringTable implements ISingleLine {
    private Long id;
    private int type;
    private String val;

    public StringTable() {
    }

    public StringTable(Long id, int type, String val) {
        this.id = id;
        this.type = type;
        this.val = val;
    }

    @JSONField(serialize = false)
    @Override
    public long getPrimaryKey() {
        // A null id reads as 0 instead of throwing on unboxing.
        return id == null ? 0 : id;
    }

    @JSONField(serialize = false)
    @Override
    public String getTitle() {
        return val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
