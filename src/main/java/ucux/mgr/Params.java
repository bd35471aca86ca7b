/*
 * Builds AttachmentProcessInfo settings for picture uploads. genPicAttachInfo fills the common
 * fields: thumbnail on, JPEG quality 90, the large image capped at 1024 wide and the small one at
 * 140. The two wrappers choose the resize mode and the path.
 */
package ucux.mgr;

import ucux.entity.base.AttachmentProcessInfo;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;

public class Params {

    public static AttachmentProcessInfo genPicAttachInfo(String pathName, int resizeMode, String exName, AttachmentType attachmentType) {
        AttachmentProcessInfo attachInfo = new AttachmentProcessInfo();
        attachInfo.setPath(pathName);
        attachInfo.setResizeMode(resizeMode);
        attachInfo.setCreateThumb(true);
        attachInfo.setExtName(exName);
        attachInfo.setJpegQuality(90);
        attachInfo.setName("Picture");
        attachInfo.setAttachType(attachmentType);
        attachInfo.setLImgMaxWidth(1024);
        attachInfo.setSImgMaxWidth(140);

        return attachInfo;
    }

    public static AttachmentProcessInfo genMultiPicAttachInfo(String pathName, String exName) {
        // Multi-picture uploads use resize mode 2 with the real file path.
        return genPicAttachInfo(pathName, 2, exName, AttachmentType.Picture);
    }

    public static AttachmentProcessInfo genSinglePicAttachInfo(Scence scence, String exName) {
        // Single-picture uploads pass the Scence enum name as the path instead of a file path and
        // use resize mode 1.
        AttachmentProcessInfo info = genPicAttachInfo(scence.name(),
                1,
                exName,
                AttachmentType.Picture);
        // This widens the small image cap for single pictures from 140 to 300.
        info.setSImgMaxWidth(300);
        return info;
    }
}
