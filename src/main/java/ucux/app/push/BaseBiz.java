/*
 * Static entry points that handle one push message each. The comment and topic kinds wrap the
 * message in a one-element list and run the matching BatchProcessor step. The public-account kind
 * parses the message itself and loads the session data it names through MPBiz. Failures are
 * logged, not thrown.
 */
package ucux.app.push;

import android.util.Log;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Collections;

import ucux.app.biz.MPBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.push.msg.MPPushMsg;

/**
 * The single-message form of the batched push kinds, for SinglePushExecutor: each handles one
 * push the way BatchProcessor handles a batch of its kind.
 */
public class BaseBiz {

    /**
     * A private constructor; only the static methods are used.
     */
    private BaseBiz() {
    }

    public static void excuteFblogCommentPushMsgs(BasePushMsg basePushMsg) {
        // The given message is marked Sending and the screens are told, just as for a batch of
        // one. Pending messages are not read from the database.
        BatchProcessor.INSTANCE.processFblogCommentPushMsgs(Collections.singletonList(basePushMsg));
    }

    public static void excuteGTopicPushMsgs(BasePushMsg basePushMsg) {
        BatchProcessor.INSTANCE.processGTopicPushMsgs(Collections.singletonList(basePushMsg));
    }

    public static void excuteGTopicCommentPushMsgs(BasePushMsg basePushMsg) {
        BatchProcessor.INSTANCE.processGTopicCommentPushMsgs(Collections.singletonList(basePushMsg));
    }

    public static void excuteInfoCommentPushMsgs(BasePushMsg basePushMsg) {
        BatchProcessor.INSTANCE.processInfoCommentPushMsgs(Collections.singletonList(basePushMsg));
    }

    /** Fetches the public-account messages that the push names. */
    public static void excuteMPPushMsgs(BasePushMsg basePushMsg) {
        try {
            // A parse failure throws and is logged below; a null result ends the call without
            // doing anything.
            MPPushMsg mpMsg = FastJsonKt.toObject(basePushMsg.getMsg(), MPPushMsg.class);
            if (mpMsg == null)
                return;
            // MPBiz takes a list, so the single parsed message is wrapped in a list.
            ArrayList<MPPushMsg> lstID = new ArrayList<>(1);
            lstID.add(mpMsg);
            MPBiz.getAppSDListSync(lstID);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", because Log.e
            // does not accept a null message.
            Log.e("推送处理异常", String.valueOf(e.getMessage()));
        }
    }
}
