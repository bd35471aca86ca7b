/*
 * Processes push rows one at a time. enqueueTask loads every retryable row whose command is
 * outside a fixed list and queues it. The worker polls each row, dispatches on PushCmd to a
 * BaseBiz handler, and deletes rows with the Single report type by PID. The queue, locks, throttle
 * and counter come from PushExecutor.
 */
package ucux.app.push;

import android.util.Log;

import com.fenrovio.android.util.Util_deviceKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.UXApp;
import ucux.app.biz.PushBiz;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.PushCmd;
import ucux.enums.PushRptType;
import ucux.enums.SendState;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class SinglePushExecutor extends PushExecutor<BasePushMsg> {

	private SinglePushExecutor() {
	}

	public static PushExecutor<BasePushMsg> getInstance() {
		return SingleHolder.instance;
	}

	/**
	 * The query and addAll run under lockObj, so a polling worker sees none or all of the loaded
	 * rows. startTask is called only when rows were found.
	 */
	public void enqueueTask() {
		synchronized (lockObj) {
			List<BasePushMsg> basePushMsgs = getExecuteBasePushMsgs();
			if (basePushMsgs != null && basePushMsgs.size() > 0) {
				mRequestQueue.addAll(basePushMsgs);
				startTask();
			}
		}
	}

	@Override
	protected Runnable getTask() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					while (isDoTask) {
						BasePushMsg basePushMsg;
						synchronized (lockObj) {
							if (mRequestQueue.size() <= 0) {
								break;
							}
							basePushMsg = mRequestQueue.poll();
						}
						// A null poll ends the worker at once, and the finally below still
						// releases its count.
						if (basePushMsg == null) {
							return;
						}

						// A row taken while logged out or offline is dropped from the queue but
						// stays in the database for the next load.
						if (!AppDataCache.instance().isLogin() || !Util_deviceKt.isNetworkConnected(UXApp.instance())) {
							continue;
						}

						PushCmd cmd = PushCmd.getPushCmd(basePushMsg.getCmd());
						switch (cmd) {
							case GetInfo:

								break;

							case GetFBlogComment:
								BaseBiz.excuteFblogCommentPushMsgs(basePushMsg);
								break;

							case GetRoomMainTopic:
							case GetGMainTopic:
								BaseBiz.excuteGTopicPushMsgs(basePushMsg);
								break;

							case AddComm:
								BaseBiz.excuteGTopicCommentPushMsgs(basePushMsg);
								// Only rows with the Single report type are deleted after
								// handling; rows with other report types stay stored.
								if (basePushMsg.getRptType() == PushRptType.Single.getValue())
									PushBiz.instance().removePushMsgByID(basePushMsg.getPID());
								break;

							case GetGBlogComment:
								BaseBiz.excuteInfoCommentPushMsgs(basePushMsg);
								break;
							// These commands fall through to the FriendRequestNotify branch, which
							// has no handler and only deletes Single-type rows.
							case NewMemberNotify:
							case GetUserRequests:
							case HxClearMsg:
							case FriendRejectNotify:
							case NewFriendNotify:
							case FriendAcceptNotify:
								//1.策略为Single单条执行
								//2.策略为Batch已经处理过
								//3.策略为Remove利用环信推送的消息处理，本地删除
							case FriendRequestNotify: {
								if (basePushMsg.getRptType() == PushRptType.Single.getValue())
									PushBiz.instance().removePushMsgByID(basePushMsg.getPID());
								break;
							}
							case GetMP:
								BaseBiz.excuteMPPushMsgs(basePushMsg);
								if (basePushMsg.getRptType() == PushRptType.Single.getValue())
									PushBiz.instance().removePushMsgByID(basePushMsg.getPID());
								break;
							case None:
								if (basePushMsg.getRptType() == PushRptType.Single.getValue())
									PushBiz.instance().removePushMsgByID(basePushMsg.getPID());
								break;

							default:
								break;
						}

					}
				} catch (Exception e) {
					Log.d(TAG, "InfoPushExeutor执行推送失败：" + e.getMessage() + "\n" + e.getStackTrace());
				} finally {
					synchronized (lockRequestCount) {
						requestCount--;
					}
				}

			}
		};
		return runnable;
	}

	@Override
	protected List<BasePushMsg> getExecuteBasePushMsgs() {
		BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
		List<Integer> filtCmds = new ArrayList<>();
		filtCmds.add(PushCmd.GetInfo.getValue());
		filtCmds.add(PushCmd.GetFBlogComment.getValue());
		filtCmds.add(PushCmd.GetRoomMainTopic.getValue());
		filtCmds.add(PushCmd.NewFriendNotify.getValue());
		filtCmds.add(PushCmd.FriendRejectNotify.getValue());
		filtCmds.add(PushCmd.FriendRequestNotify.getValue());
		filtCmds.add(PushCmd.NewMemberNotify.getValue());
		filtCmds.add(PushCmd.GetUserRequests.getValue());
		filtCmds.add(PushCmd.AddComm.getValue());
		filtCmds.add(PushCmd.GetGBlogComment.getValue());
		filtCmds.add(PushCmd.GetGMainTopic.getValue());
		filtCmds.add(PushCmd.GetMP.getValue());

		return dao.queryBuilder().where(BasePushMsgDao.Properties.ErrCount.lt(MAX_ERROR_COUNT),
				BasePushMsgDao.Properties.Cmd.notIn(filtCmds)).whereOr(
				BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
				BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
				.orderAsc(BasePushMsgDao.Properties.PID).list();

	}

	private static class SingleHolder {

		private static PushExecutor<BasePushMsg> instance = new SinglePushExecutor();
	}
}
