/*
 * System message content carrying a command type, resource URL, extra description and date next to
 * the shared BaseContent fields; the constructor tags it as SysMsg.
 */
package ucux.entity.content;

import java.util.Date;

import ucux.enums.ContentType;

/**
 * 系统消息
 */
public class SysMsgContent extends BaseContent
{
    private int CmdType;
    private String Url;
    private String DescExt;
    /**
     * The field shares its type's name; Java keeps fields and types apart, so Date still names
     * java.util.Date in the getter and setter signatures.
     */
    private Date Date;

    public SysMsgContent() {
        this.type = ContentType.SysMsg;
    }

    /**
     * 消息类型
     */
    public int getCmdType()
    {
        return CmdType;
    }

    public void setCmdType(int cmdType)
    {
        CmdType = cmdType;
    }

    /**
     * 资源地址
     */
    public String getUrl()
    {
        return Url;
    }

    public void setUrl(String url)
    {
        Url = url;
    }

    public Date getDate()
    {
        return Date;
    }

    public void setDate(Date date)
    {
        Date = date;
    }

    public String getDescExt()
    {
        return DescExt;
    }

    public void setDescExt(String descExt)
    {
        DescExt = descExt;
    }
}
