/*
 * Holds app version and download details for one package as a serializable bean that fastjson
 * fills and writes through its getter/setter pairs. Each accessor only reads or writes one field,
 * and no method here compares or checks anything. Two fields carry @JSONField names, so the JSON
 * keys "Package" and "Imgs" land in PackageName and ImgList and not under names taken from the
 * fields.
 */
package ucux.entity.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization uses one computed from the class shape,
 * and adding or removing members changes it.
 */
public class VersionInfo implements Serializable {

    private int             DevType;
    private int             ApkId;
    private String          ApkName;
    private String          Icon;
    /**
     * CurAppVer and MinAppVer are kept as plain strings; nothing in this class orders or compares
     * versions, so callers must do any such check.
     */
    private String          CurAppVer;
    private String          CurVerWords;
    private String          MinAppVer;
    private String          MinVerWords;
    private String          Date;
    private String          Size;
    private String          Url;
    /**
     * Binds the JSON key "Package" to PackageName; renaming the annotation value breaks reading
     * existing payloads.
     */
    @JSONField(name = "Package")
    private String          PackageName;
    /**
     * Binds the JSON key "Imgs" to ImgList, so payloads use that shorter key for the image list.
     */
    @JSONField(name = "Imgs")
    private List<String>    ImgList;

    public int getDevType() {
        return DevType;
    }

    public void setDevType(int devType) {
        DevType = devType;
    }

    public String getMinAppVer() {
        return MinAppVer;
    }

    public void setMinAppVer(String minAppVer) {
        MinAppVer = minAppVer;
    }

    public String getCurAppVer() {
        return CurAppVer;
    }

    public void setCurAppVer(String curAppVer) {
        CurAppVer = curAppVer;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getCurVerWords() {
        return CurVerWords;
    }

    public void setCurVerWords(String curVerWords) {
        CurVerWords = curVerWords;
    }

    public String getMinVerWords() {
        return MinVerWords;
    }

    public void setMinVerWords(String minVerWords) {
        MinVerWords = minVerWords;
    }

    public int getApkId() {
        return ApkId;
    }

    public void setApkId(int apkId) {
        ApkId = apkId;
    }

    public String getApkName() {
        return ApkName;
    }

    public void setApkName(String apkName) {
        ApkName = apkName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object; it is null
     * when nothing has set it.
     */
    public List<String> getImgList() {
        return ImgList;
    }

    public void setImgList(List<String> imgList) {
        ImgList = imgList;
    }
}
