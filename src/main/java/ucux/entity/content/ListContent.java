/*
 * Wraps several content JSON strings in Cont and parses them lazily into content objects. Its type
 * is pinned to ListContent, and its description is that of the first parsed item.
 */
package ucux.entity.content;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrovio.util.Util_collectionKt;

import java.util.ArrayList;
import java.util.List;

import ucux.enums.ContentType;

/**
 * 多条UC格式消息
 */
public class ListContent extends BaseContent {

    @JSONField(deserialize = false, serialize = false)
    private List<BaseContent> _contBeans;

    public List<String> Cont;

    public ListContent() { }

    public ListContent(List<String> contents) {
        this.Cont = contents;
    }

    @Override
    public ContentType getType() {
        return ContentType.ListContent;
    }

    @Override
    public void setType(ContentType type) { }

    @Override
    public String getDesc() {
        // Reads the first item's desc field, not its getDesc, so an ImageContent with no desc
        // gives null here rather than "[图片]".
        return Util_collectionKt.isNullOrEmpty(getContBeans()) ? "" : _contBeans.get(0).desc;
    }

    @JSONField(deserialize = false, serialize = false)
    @Nullable
    public List<BaseContent> getContBeans() {
        // Built once; a null or empty Cont leaves the result null rather than an empty list.
        if (!Util_collectionKt.isNullOrEmpty(Cont) && _contBeans == null) {
             _contBeans = new ArrayList<>(Cont.size());
            for (String item : Cont) {
                try {
                    _contBeans.add(toRealContent(item));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed item becomes an ErrorContent holding the raw string, which keeps
                    // positions aligned with Cont.
                    _contBeans.add(new ErrorContent(item));
                }
            }
        }
        return _contBeans;
    }
}
