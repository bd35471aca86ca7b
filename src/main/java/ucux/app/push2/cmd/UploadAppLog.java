/*
 * Handles a push command that uploads the app's logs: when no upload is already running, it builds
 * an uploader over the chat SDK's log directory and starts uploading every file there.
 */
package ucux.app.push2.cmd;

import com.easemob.chat.EMChatConfig;

import ucux.app.push2.SingleCommand;
import ucux.entity.common.BasePushMsg;
import ucux.frame.manager.LogFileUploader;
import ucux.frame.manager.LogManager;

public class UploadAppLog extends SingleCommand {

    public UploadAppLog(BasePushMsg basePushMsg) {
        super(basePushMsg);
    }

    @Override
    public void execute() throws Exception {
        if (!LogManager.isLogUploading) {
            LogFileUploader hXLog = new LogFileUploader(LogManager.getHxRelateDirPath(EMChatConfig.getInstance().APPKEY), null, null, null, "system");
            hXLog.startUploadAndRequest(hXLog.uploadAll());
        }
    }
}
