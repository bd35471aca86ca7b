/*
 * Static wrapper that returns whatever batch push commands PushCommandFactory creates, with no
 * filtering or extra handling.
 */
package ucux.app.push2.excutor;

import java.util.List;

import ucux.app.push2.PushCommand;
import ucux.app.push2.PushCommandFactory;

public class BatchPushHelper {

    public static List<PushCommand> createBatchPushCmds() {
        List<PushCommand> cmds = PushCommandFactory.createBatchPushCmds();
        return cmds;
    }
}
