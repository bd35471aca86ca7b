/*
 * File message content; the constructor presets type File, and the fields hold a file id, size,
 * remote URL, a secret and the local storage path.
 */
package ucux.entity.content;

import ucux.enums.ContentType;

public class FileContent extends BaseContent {
    public long FID;
    public long FileSize;
    public String FileUrl;
    public String secret;
    /** 本地存储地址 */
    public String LocalFileUrl;

    public FileContent() {
        this.type = ContentType.File;
    }
}
