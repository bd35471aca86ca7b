/*
 * Clears the image loader's caches, then deletes the PathUtil image directory on disk; if the
 * first step throws, the second is skipped and executeCmd records a failure.
 */
package ucux.app.push2.cmd;

import com.fenrovio.util.Util_fileKt;

import java.io.File;

import ucux.app.UXApp;
import ucux.app.push2.SingleCommand;
import ucux.core.integration.imageloader.ImageLoader;
import ucux.frame.util.PathUtil;
import ucux.entity.common.BasePushMsg;

/**
 *清空图片缓存
 *<p/>
 */
public class ClearImg extends SingleCommand {

    public ClearImg(BasePushMsg basePushMsg){
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        ImageLoader.clearAllCache(UXApp.instance());
        String imgDir = PathUtil.getImageDir(UXApp.instance());
        Util_fileKt.deleteAll(new File(imgDir));
    }
}
