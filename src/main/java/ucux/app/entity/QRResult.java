/*
 * Three public fields and no logic; being Serializable, the whole object, enum included, can
 * travel as one serialized value.
 */
package ucux.app.entity;

import java.io.Serializable;

/**
 * 二维码扫描结果（非链接内容）：类型与内容
 */
public class QRResult implements Serializable {

    public enum QRType {
        URL, TEL, SMS, MAIL, GEO, WIFI, Other
    }

    public QRType qrType;
    public String content;
    /**
     * 短信正文（SMS类型时）
     */
    public String subContent;
}
