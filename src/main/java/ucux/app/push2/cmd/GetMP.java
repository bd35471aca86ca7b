/*
 * Fetches unread official-account messages for all stored MP pushes in one batch. It loads the
 * pushes and marks them Sending in a single transaction. Then, on the shared thread pool, it
 * parses each payload and requests the matching app session data through MPBiz. Any failure,
 * before or during the pool task, passes the batch to PushExecutor2.taskFailed.
 */
package ucux.app.push2.cmd;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.MPBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.push2.BatchCommand;
import ucux.app.push2.excutor.PushExecutor2;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.MPPushMsg;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

/**
 *用户未读公众消息
 *<p/>
 */
public class GetMP extends BatchCommand {
    @Override
    public void execute() throws Exception{
        excuteMPMsgPushMsgs();
    }

    private void excuteMPMsgPushMsgs() {
        List<BasePushMsg> mpMsgPushMsgs = null;
        try{
            mpMsgPushMsgs = BasePushMsgBiz.getMPMsgPushMsg();
            if(mpMsgPushMsgs == null || mpMsgPushMsgs.size() == 0)
                return ;

            for (BasePushMsg basePushMsg : mpMsgPushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(mpMsgPushMsgs);
            // An anonymous Runnable can capture only effectively final locals, and mpMsgPushMsgs
            // is reassigned, so a final alias is needed.
            final List<BasePushMsg> excutePushMsg = mpMsgPushMsgs;
            // The fetch runs on the pool; its errors hand the batch to taskFailed.
            TheadPoolManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    // execute has already returned when this runs, so its outcome is reported only
                    // through taskFailed.
                    try {
                        ArrayList<MPPushMsg> lstID = new ArrayList<>(excutePushMsg.size());
                        for (BasePushMsg basePushMsg : excutePushMsg){
                            // If parsing any one payload throws, the whole batch goes to
                            // taskFailed, not just that entry.
                            MPPushMsg mpMsg = FastJsonKt.toObject(basePushMsg.getMsg(), MPPushMsg.class);
                            lstID.add(mpMsg);
                        }
                        MPBiz.getAppSDListSync(lstID);
                    }catch (Exception e){
                        PushExecutor2.taskFailed(excutePushMsg);
                    }
                }
            });
        }catch (Exception e){
            // If loading the list itself throws, there is no batch to report.
            if(mpMsgPushMsgs != null) {
                PushExecutor2.taskFailed(mpMsgPushMsgs);
            }
        }

    }
}
