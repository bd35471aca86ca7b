/*
 * Runs batch passes over locally stored push rows on a worker thread. Each Date taken from the
 * inherited queue triggers one fixed sequence of handlers, and each handler pulls one kind of
 * pending row from the database, updates its state and passes it on to sessions, unread counters
 * or a network fetch. The Date is only a trigger, and nothing reads its value beyond the null
 * check. The queue, locks, pool and request counter come from PushExecutor, whose startTask
 * submits the runnable from getTask.
 */
package ucux.app.push;

import android.util.Log;

import com.fenrovio.android.util.Util_deviceKt;
import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.UXApp;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.MPBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.managers.TheadPoolManager;
import ucux.app.managers.UnreadHelper;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.entity.push.msg.MPPushMsg;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class BatchPushExecutor extends PushExecutor<Date> {

    private BatchPushExecutor() {
    }

    public static PushExecutor<Date> getInstance() {
        return SingleHolder.instance;
    }

    @Override
    protected Runnable getTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker keeps draining until the queue is empty or stopTasks clears
                    // isDoTask, so triggers enqueued while it runs are handled by this same
                    // worker.
                    while (isDoTask) {
                        Date dt;
                        synchronized (lockObj) {
                            // Size check and poll share lockObj with enqueueTask's offer. The
                            // break still passes through finally, so the counter is released.
                            if (mRequestQueue.size() <= 0) {
                                break;
                            }
                            dt = mRequestQueue.poll();
                        }
                        // A trigger taken while logged out or offline is dropped, not requeued,
                        // and the rows stay in the database for a later trigger.
                        if (dt == null || !AppDataCache.instance().isLogin() || !Util_deviceKt.isNetworkConnected(UXApp.instance())) {
                            continue;
                        }
                        // The handlers run in this order on every trigger. The excute methods
                        // catch their own exceptions, but an exception escaping any call here ends
                        // the loop through the outer catch, leaving unpolled triggers for the next
                        // worker.
                        BatchProcessor.INSTANCE.processFblogCommentPushMsgs();
                        BatchProcessor.INSTANCE.processFblogPushMsgs();
                        excuteFriendRequestNotifyPushMsgs();
                        excuteNewFriendNotifyPushMsgs();
                        excuteGroupRequestNotifyPushMsgs();
                        BatchProcessor.INSTANCE.processInfoCommentPushMsgs();
                        BatchProcessor.INSTANCE.processGTopicPushMsgs();
                        BatchProcessor.INSTANCE.processGTopicCommentPushMsgs();
                        excuteMPMsgPushMsgs();
                        BatchProcessor.INSTANCE.processInfoPushMsgs();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "InfoPushExeutor执行推送失败：" + e.getMessage() + "\n" + e.getStackTrace());
                } finally {
                    // Releases this worker's count so startTask's throttle stops treating it as
                    // running.
                    synchronized (lockRequestCount) {
                        requestCount--;
                    }
                }
            }
        };
    }

    /**
     * Saves the rows from getMPMsgPushMsg as Sending, then on the TheadPoolManager pool parses
     * each row's JSON into an MPPushMsg and fetches them all in one MPBiz call. A failure at any
     * stage resets the rows to Pending through taskFailed, and success sets no state here.
     */
    private static void excuteMPMsgPushMsgs() {

        List<BasePushMsg> mpMsgPushMsgs = null;
        try {
            mpMsgPushMsgs = BasePushMsgBiz.getMPMsgPushMsg();
            if (mpMsgPushMsgs == null || mpMsgPushMsgs.size() == 0)
                return;

            for (final BasePushMsg basePushMsg : mpMsgPushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }

            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(mpMsgPushMsgs);

            // A separate final reference is needed because mpMsgPushMsgs is assigned twice and
            // cannot be captured by the anonymous Runnable.
            final List<BasePushMsg> excutePushMsg = mpMsgPushMsgs;

            // The fetch runs on another pool; its failures send those rows back through taskFailed
            // as well.
            TheadPoolManager.getInstance().start(new Runnable() {

                @Override
                public void run() {
                    try {
                        ArrayList<MPPushMsg> lstID = new ArrayList<>(excutePushMsg.size());
                        for (final BasePushMsg basePushMsg : excutePushMsg) {
                            MPPushMsg mpMsg = FastJsonKt.toObject(basePushMsg.getMsg(), MPPushMsg.class);
                            lstID.add(mpMsg);
                        }
                        MPBiz.getAppSDListSync(lstID);
                    } catch (Exception e) {
                        taskFailed(excutePushMsg);
                    }
                }
            });

        } catch (Exception e) {
            // mpMsgPushMsgs is still null when the load itself threw, so there is nothing to
            // reset.
            if (mpMsgPushMsgs != null) {
                taskFailed(mpMsgPushMsgs);
            }
        }
    }


    /**
     * Collapses all pending friend-request rows into one session update built from the first row
     * and the row count, so three rows give one update with row 0 and count 3. The rows are then
     * saved straight as Success, and failures are only logged.
     */
    public static void excuteFriendRequestNotifyPushMsgs() {

        try {

            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFriendRequestNotifyPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            BasePushMsg bPushMsg = basePushMsgs.get(0);
            SessionBiz.instance().updateSessionByFriendRequest(bPushMsg, basePushMsgs.size());

            for (final BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Success.getValue());
            }

            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);

        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());

        }
    }

    /**
     * Saves the new-friend rows as Sending, then posts one unread notification for the whole
     * batch; the row count is not passed on.
     */
    public static void excuteNewFriendNotifyPushMsgs() {

        try {
            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getNewFriendNotifyPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            for (final BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }
            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);
            UnreadHelper.instance().postNewFriendNotify();

        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());
        }
    }

    /**
     * Makes the same single session update as friend requests, using the first row and the count,
     * but saves the rows as Sending rather than Success.
     */
    public static void excuteGroupRequestNotifyPushMsgs() {

        try {

            List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getGroupRequestPushMsgs();
            if (basePushMsgs == null || basePushMsgs.size() == 0)
                return;

            BasePushMsg bPushMsg = basePushMsgs.get(0);
            SessionBiz.updateSessionByGroupRequest(bPushMsg, basePushMsgs.size());

            for (final BasePushMsg basePushMsg : basePushMsgs) {
                basePushMsg.setState(SendState.Sending.getValue());
            }

            BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
            dao.updateInTx(basePushMsgs);


        } catch (Exception e) {
            Log.e("推送处理异常", e.getMessage());

        }
    }

    @Override
    protected List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        return dao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(MAX_ERROR_COUNT),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetInfo.getValue())).whereOr(
                BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue())).
                orderAsc(BasePushMsgDao.Properties.PID).
                list();
    }


    /**
     * Class initialization runs once, on the first getInstance call, so every caller shares one
     * executor.
     */
    private static class SingleHolder {
        private static PushExecutor<Date> instance = new BatchPushExecutor();
    }
}
