/*
 * Runs one push command and saves its outcome to the local push record through PushBiz. executeCmd
 * screens the message by login state and UID, calls the subclass's execute, and saves the record
 * as Success. A message whose PID is already stored with Success state is not run again, but it is
 * still saved as Success. Every exception, including the screening ones, goes to onExecuteFail,
 * which saves a Fail state with a message.
 */
package ucux.app.push2;

import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import ucux.app.biz.PushBiz;
import ucux.entity.common.BasePushMsg;
import ucux.enums.SendState;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

public abstract class SingleCommand implements PushCommand {

    protected BasePushMsg pushMsg;

    public SingleCommand(BasePushMsg basePushMsg){
        this.pushMsg = basePushMsg;
    }

    @Override
    public void executeCmd() {
        try {
            if (!AppDataCache.instance().isLogin()) {
                throw new UxException("用户未登录");
            }

            // A UID of 0 skips the user check; any other UID must equal the logged-in user's.
            if (pushMsg.getUID() != 0L &&
                    pushMsg.getUID() != AppDataCache.instance().getUID()) {
                throw new UxException("非当前用户Push");
            }

            // A PID already processed successfully is skipped, so a redelivered message does no
            // work twice; a missing or non-Success record runs execute.
            BasePushMsg existBasePushMsg =  PushBiz.getBasePushMsgLocal(pushMsg.getPID());
            if (existBasePushMsg == null || existBasePushMsg.getState() != SendState.Success.getValue()) {
                onExecuteStart();
                execute();//子类走实际业务处理
            }
            else
                pushMsg.setErrMsg("已处理成功，跳过执行");

            onExecuteSuccess();
        }
        catch(Exception e){
            e.printStackTrace();
            onExecuteFail(e);
        }
    }

    public abstract void execute()throws Exception;

    private void onExecuteStart(){
        pushMsg.setErrMsg("开始执行");
        // The record is stored as Sending before execute runs, so it exists on disk even if
        // execute throws.
        PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Sending,0);
    }

    private void onExecuteSuccess(){
        // Keeps any message already set, such as the start or skip text or one from execute; the
        // default fills in only an empty message.
        if (TextUtils.isEmpty(pushMsg.getErrMsg()))
            pushMsg.setErrMsg("处理成功");

        PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Success,0);
    }

    private void onExecuteFail(Exception e){
        try {
            // Network-type failures get a fixed message and 0 as the last save argument; every
            // other exception keeps its own message and passes 1.
            if (e instanceof HttpException ||
                    e instanceof TimeoutException||
                    e instanceof UnknownHostException){
                pushMsg.setErrMsg("网络错误");
                PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Fail,0);
            }
            else{
                // Messages of 500 characters or more are cut to their first 500, e.g. a
                // 620-character message is saved as characters 0 to 499.
                if (!TextUtils.isEmpty(e.getMessage())
                        && e.getMessage().length()>=500) {
                    pushMsg.setErrMsg(e.getMessage().substring(0, 500));
                }else{
                    pushMsg.setErrMsg(e.getMessage());
                }
                PushBiz.saveBasePushMsgLocal(pushMsg,SendState.Fail,1);
            }
            e.printStackTrace();
        }
        catch (Exception se){
            se.printStackTrace();
        }
    }
}
