/*
 * Loads nine sets of data after first login: two ad lists, group and member types, groups,
 * external groups, friends, members and a value list. Each fetch is wrapped in a StateRunnable
 * stored under an int key. run() starts every task not yet marked successful, and each task
 * reports back with its key, which sets its flag and advances a shared counter. Finished tasks
 * keep their flag, so running the same instance again repeats only the tasks that failed.
 */
package ucux.app.components;

import android.util.Log;
import android.util.SparseArray;

import java.util.List;

import ucux.app.biz.MemberBiz;
import ucux.app.biz.OtherBiz;
import ucux.app.biz.UserBiz;
import ucux.core.util.ExceptionUtil;
import ucux.entity.common.AD;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.Member;
import ucux.frame.api.SnsApi;
import ucux.frame.db.DaoMaster;
import ucux.frame.manager.EventCenter;
import ucux.mdl.common.ad.ADMgr;

public class FirstLoginDelayDataLoaderRunnable implements  Runnable{

    private final String REQUEST_TAG = "FirstLoginDataLoaderThead" + hashCode();

    private String TAG = "FirstLoginDataLoaderThead";

    /**
     * Counts the successful tasks in the current pass, including those skipped because they
     * succeeded earlier. It is reset in startRequest.
     */
    private int currentRequest = 0;

    /**
     * Set from the task count at the start of each pass. When currentRequest reaches it, every
     * task has succeeded.
     */
    private int maxRequestCnt;

    /**
     * SparseArray keeps its keys sorted, so startRequest starts tasks in ascending key order (1,
     * 2, 3, 101 ... 304), not in the order prepareFirstLoginRequest puts them.
     */
    private static final int KEY_UX_TOP_AD = 1;
    private static final int KEY_FBOLG_TOP_AD = 2;

    private static final int KEY_VALUE_LIST = 3;
    private static final int KEY_G_TYPE = 101;
    private static final int KEY_M_TYPE = 102;
    private static final int KEY_GROUPS = 201;
    private static final int KEY_EXT_GROUPS = 202;
    private static final int KEY_USER_FRIEND = 303;
    private static final int KEY_MEMBERS = 304;

    private boolean isRunning = false;

    private SparseArray<StateRunnable> requestRunnables=new SparseArray<>();


    /**
     * Builds the task table at construction, so run() can be called right away.
     */
    public FirstLoginDelayDataLoaderRunnable() {
        prepareFirstLoginRequest();
    }



    /**
     * Clearing first drops every earlier success flag, so calling this again makes the next run
     * fetch all nine sets anew.
     */
    public  void prepareFirstLoginRequest() {
        requestRunnables.clear();
        //轮播图
        requestRunnables.put(KEY_UX_TOP_AD, getUXAdsRunnable());
        requestRunnables.put(KEY_FBOLG_TOP_AD, getFBlogTopAdsRunnable());
        requestRunnables.put(KEY_M_TYPE, getMemberTypeRunnable());
        requestRunnables.put(KEY_G_TYPE, getGroupTypeRunnable());
        requestRunnables.put(KEY_MEMBERS, getMembersRunnalbe());

        requestRunnables.put(KEY_USER_FRIEND, getUserFriendRunnable());
        requestRunnables.put(KEY_GROUPS, getGroupsRunnable());
        requestRunnables.put(KEY_EXT_GROUPS, getExtGroupsRunnable());
        requestRunnables.put(KEY_VALUE_LIST, getValueListRunnable());
    }



    @Override
    public void run() {
        startRequest();
    }

    private void startRequest(){
        isRunning=true;
        // Example: on a second run where seven of the nine tasks succeeded before, maxRequestCnt
        // is 9. The loop counts the seven skipped tasks, and two more successes bring the count to
        // 9.
        maxRequestCnt = requestRunnables.size();
        currentRequest = 0;

        Log.d(TAG, String.format("startUploadAndRequest-总共请求%d,当前请求%d", maxRequestCnt, currentRequest));
        for (int i = 0; i < requestRunnables.size(); i++) {
            StateRunnable runnable = requestRunnables.valueAt(i);
            if (runnable.isSuccess()) {
                Log.d(TAG, String.format("startUploadAndRequest-[%s]之前已完成，不再重新请求", runnable.getTag()));
                currentRequest++;
            } else {
                // The skipped tasks were counted above, so only the tasks started here can still
                // move currentRequest toward maxRequestCnt.
                runnable.start();
            }
        }
    }


    private StateRunnable getUXAdsRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The same first number is handed to updateADList, so the stored list matches
                    // the request it came from.
                    List<AD> ads= OtherBiz.getADsSync(2,10);
                    ADMgr.INSTANCE.updateADList(ads,2);
                    // Success is reported only after the list has been stored, so a failed store
                    // counts as a failed task.
                    onRequestSuccess(KEY_UX_TOP_AD);
                } catch (Exception e) {
                    onRequestError(KEY_UX_TOP_AD,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("UXTOPAD请求", runnable, true);
    }

    private StateRunnable getFBlogTopAdsRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<AD> ads= OtherBiz.getADsSync(31,10);
                    ADMgr.INSTANCE.updateADList(ads,31);
                    onRequestSuccess(KEY_FBOLG_TOP_AD);
                } catch (Exception e) {
                    onRequestError(KEY_FBOLG_TOP_AD,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("FBlogTop请求", runnable, true);
    }

    private StateRunnable getGroupTypeRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getGroupTypesSync();
                    onRequestSuccess(KEY_G_TYPE);
                } catch (Exception e) {
                    onRequestError(KEY_G_TYPE,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("GType请求", runnable, true);
    }


    private StateRunnable getMemberTypeRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getMemberTypesSync();
                    onRequestSuccess(KEY_M_TYPE);
                } catch (Exception e) {
                    onRequestError(KEY_M_TYPE,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("MType请求", runnable, true);
    }


    private StateRunnable getGroupsRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for the first emission of the groups request, then writes the list in
                    // one insert-or-replace transaction, so rows with existing keys are
                    // overwritten.
                    List<Groups> groupBeans = SnsApi.getAllGroups().toBlocking().first();
                    DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(groupBeans);
                    onRequestSuccess(KEY_GROUPS);
                    // Posted only after the groups are stored and the task has been counted.
                    EventCenter.Session.postResetUXHeaderTitle();
                } catch (Exception e) {
                    onRequestError(KEY_GROUPS,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("Groups群组请求", runnable, true);
    }


    private StateRunnable getExtGroupsRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<Groups> groupBeans = SnsApi.getAllExtGroups().toBlocking().first();
                    // Shares the group table with the groups task. Where keys overlap, the row
                    // from whichever task writes later remains.
                    DaoMaster.INSTANCE.getGroupDao().insertOrReplaceInTx(groupBeans);
                    onRequestSuccess(KEY_EXT_GROUPS);
                } catch (Exception e) {
                    onRequestError(KEY_EXT_GROUPS,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("EXT群组请求", runnable, true);
    }

    private StateRunnable getValueListRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getValueListSync();
                    onRequestSuccess(KEY_VALUE_LIST);
                } catch (Exception e) {
                    onRequestError(KEY_VALUE_LIST,ExceptionUtil.getMessage(e));
                }
            }
        };
        // The last three tasks pass false for isOrder and the others pass true. The flag is only
        // handed on to StateRunnable.
        return getRequestRunnable("ValueList请求", runnable, false);
    }

    private StateRunnable getUserFriendRunnable() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserBiz.getUserFriendsSync();
                    onRequestSuccess(KEY_USER_FRIEND);
                } catch (Exception e) {
                    onRequestError(KEY_USER_FRIEND,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("好友请求", runnable, false);
    }

    private StateRunnable getMembersRunnalbe(){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for the member list and passes it whole to MemberBiz.saveAfterClear
                    // before the task counts as successful.
                    List<Member> memberBeans = SnsApi.getAllMember().toBlocking().first();
                    MemberBiz.saveAfterClear(memberBeans);
                    onRequestSuccess(KEY_MEMBERS);
                } catch (Exception e) {
                    onRequestError(KEY_MEMBERS,ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable("Memeber请求", runnable, false);
    }


    /**
     * Every new task starts with its flag false, so the first run starts it.
     */
    private StateRunnable getRequestRunnable(String tag,Runnable runnable,boolean isOrder){
        StateRunnable stateRunnable=new StateRunnable(tag,runnable,isOrder);
        stateRunnable.setSuccess(false);
        return stateRunnable;
    }

    /**
     * A failure records the message and clears the flag but leaves currentRequest unchanged. This
     * pass then never reaches maxRequestCnt, nothing else is signalled, and a later run retries
     * only the failed tasks.
     */
    private  void onRequestError(int key,String msg){
        StateRunnable  stateRunnable= requestRunnables.get(key);
        if(stateRunnable!=null) {
            stateRunnable.setSuccess(false);
            stateRunnable.setMsg(msg);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行失败-" + msg);
        }
    }


    /**
     * An unknown key still advances the counter.
     */
    private  void onRequestSuccess(int key){
        StateRunnable  stateRunnable= requestRunnables.get(key);
        if(stateRunnable!=null) {
            stateRunnable.setSuccess(true);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行成功");
        }
        currentRequest++;
        // Reaching maxRequestCnt is only logged. No callback or event marks the end of the load.
        if (currentRequest == maxRequestCnt) {
            Log.d(TAG, "onRequestSuccessBack-currentRequest == maxRequestCnt，所有请求成功结束");
        } else {
            Log.d(TAG, String.format("onRequestSuccessBack-请求继续，currentRequest =%d, maxRequestCnt=%d", currentRequest, maxRequestCnt));
        }
    }

}
