/*
 * Data holder for a skin package, with public fields, matching accessors and a derived local file
 * name.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;

public class SkinPack {
    public SkinPack(long GID, long SkinPackID, String Name, String Url, String Version) {
        this.GID = GID;
        this.SkinPackID = SkinPackID;
        this.Name = Name;
        this.Url = Url;
        this.Version = Version;
    }

    public SkinPack() {
    }

    public long getSkinPackID() {
        return SkinPackID;
    }

    public void setSkinPackID(long skinPackID) {
        SkinPackID = skinPackID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Public, so they can be read or written directly as well as through the accessors above.
     */
    public long GID;
    public long SkinPackID;
    public String Name;
    public String Url;
    public String Version;

    /**
     * Joins Name and Version with the .skin suffix and no separator, so Name "blue" and Version
     * "2" give "blue2.skin", and a null part becomes the text "null". Excluded from fastjson, so
     * the derived name is never stored.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getSkinFileName(){
        return Name+Version+".skin";
    }
}
