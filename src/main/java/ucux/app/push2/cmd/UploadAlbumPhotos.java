/*
 * Passes this album push unchanged to SessionBiz, which updates the session from it.
 */
package ucux.app.push2.cmd;

import ucux.app.biz.SessionBiz;
import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;

public class UploadAlbumPhotos extends SingleCommand {
    public UploadAlbumPhotos(BasePushMsg pushMsg) {
        super(pushMsg);
    }

    @Override
    public void execute() throws Exception {
        SessionBiz.updateSessionByAlbumPush(pushMsg);
    }
}
