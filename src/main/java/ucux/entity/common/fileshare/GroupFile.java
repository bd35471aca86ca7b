/*
 * Extends FileEntity with group ids, and two GroupFiles are equal only when both have exactly this
 * class and matching gFid and fid. hashCode mixes those same two values, so equal files hash
 * equally; for example gFid 0 with fid 5 hashes to 5.
 */
package ucux.entity.common.fileshare;

import com.alibaba.fastjson.annotation.JSONField;

public class GroupFile extends FileEntity {

    @JSONField(name = "GFID")
    public long gFid;

    @JSONField(name = "GID")
    public long gid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupFile groupFile = (GroupFile) o;

        if (gFid != groupFile.gFid) return false;

        if (fid != groupFile.fid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (gFid ^ (gFid >>> 32));
        result = 31 * result + (int) (fid ^ (fid >>> 32));
        return result;
    }
}
