/*
 * Bundles a share type, the content and a target URL; the one-argument constructor uses a fresh
 * BaseContent and an empty URL.
 */
package ucux.frame.delegate;

import ucux.entity.content.BaseContent;

public class ShareConfig {
    public enum ShareType {All, InnerUX, OutUX, Info}

    public String targetUrl;
    public ShareType shareType;
    public BaseContent baseContent;

    public ShareConfig(ShareType st) {
        this(st, new BaseContent(), "");
    }

    public ShareConfig(ShareType st, BaseContent bc, String url) {
        targetUrl = url;
        shareType = st;
        baseContent = bc;
    }
}
