/*
 * Binds the DAO base to greenDAO's BasePushMsgDao. Its queries select push messages by PushCmd,
 * and its state changes take a SendState.
 */
package ucux.frame.db.dao;

import java.util.List;

import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.BasePushMsgDao;
import ucux.enums.PushCmd;
import ucux.enums.SendState;
import ucux.mgr.db.DBManager;

/**
 * 推送消息的本地数据
 */
public abstract class PushMsgDao extends BaseDaoImpl<BasePushMsg> {

    @Override
    public BasePushMsgDao getDao() {
        return DBManager.instance().getDaoSession().getBasePushMsgDao();
    }

    public abstract List<BasePushMsg> getSendingStatePushMsg(PushCmd cmd);

    public abstract boolean hasSendingStatePushMsg(PushCmd cmd);

    /**
     * Works on every sending-state message of one PushCmd rather than on a list the caller passes.
     */
    public abstract void setSendingStatePushMsgSuccess(PushCmd cmd);

    public abstract void updatePushMsgState(List<BasePushMsg> msgs, SendState sendState);

    public abstract List<BasePushMsg> getCanProcessPushMsg(PushCmd cmd);
}
