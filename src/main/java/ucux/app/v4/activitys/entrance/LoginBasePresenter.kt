/*
 * Runs the shared login pipeline and reports its progress to a LoginBaseView. processLogin builds
 * an Observable whose first step stores the token, connects the database, clears local contacts
 * and update policy, and waits for the member-relation call. It then flat-maps into the merged
 * task Observables from LoginProcessCreator. LoginSubscriber consumes that stream. Each emitted
 * item advances the progress display. On completion it caches credentials, registers push and
 * starts the chat login and the delayed data loading. On error it dispatches LoginException codes
 * to the view.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import rx.Observable
import rx.Subscriber
import ucux.app.biz.ContactBookBiz
import ucux.app.biz.PushBiz
import ucux.app.components.FirstLoginDelayDataLoaderRunnable
import ucux.app.hxchat.HXLoginThread
import ucux.app.managers.TheadPoolManager
import ucux.core.net.base.apiScheduler
import ucux.entity.base.AccessToken
import ucux.frame.api.SnsApi
import ucux.frame.app.printDebug
import ucux.frame.manager.PolicyManger
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache
import ucux.mgr.cache.UserCache
import ucux.mgr.db.DBManager

open class LoginBasePresenter(val context: Context, open val view: LoginBaseView) {

    //以下是登录流程
    /**
     * 登录的处理流程
     * @param token
     * @return
     */
    fun processLogin(token: AccessToken): Observable<Boolean> {
        return Observable.create<Any> {
            subscriber ->
            try {
                //保存token
                "保存Token".printDebug(Tag)
                // The token is stored first because the later steps in this block run after it.
                AppDataCache.instance().setAccessToken(token)
                //连接数据库
                "连接数据库".printDebug(Tag)
                DBManager.instance().connect()
                //清理本地通讯录&数据更新策略
                "清理本地通讯录&数据更新策略".printDebug(Tag)
                ContactBookBiz.clearUserBooks()
                PolicyManger.clearPolicy(token.UID)
                //链接身份
                "关联身份".printDebug(Tag)
                // toBlocking().first() waits for the relation call on the current thread, and a
                // failure is caught below and sent to onError.
                SnsApi.relateUserMembersAsync()
                        .apiScheduler()
                        .toBlocking().first()
                // The emitted value only triggers the flatMap, which ignores it.
                subscriber.onNext(1)
            } catch(th: Throwable) {
                subscriber.onError(th)
            }
            subscriber.onCompleted()
        }.flatMap {
            "获取登录流程数据".printDebug(Tag)
            // merge interleaves the task results, and every Boolean it emits drives one progress
            // step in LoginSubscriber.
            Observable.merge(LoginProcessCreator.prepareLoginTasks())
        }.doOnCompleted {
            "登录流程完成".printDebug(Tag)
        }
    }

    class LoginSubscriber(val context:Context,val ucode: String, var pwd: String, val view: LoginBaseView, val isContinue: Boolean) : Subscriber<Boolean>() {
        /**
         * Count of finished tasks. onNext passes the value before incrementing, so the third item
         * reports showLoginProcess(2, total) while the log prints 3.
         */
        var process = 0

        override fun onStart() {
            super.onStart()
            // A continued login skips the start indicator, because the flow is already shown.
            if(!isContinue)
                view.showLoginStart()

        }

        override fun onNext(aBoolean: Boolean?) {
            view.showLoginProcess(process++, LoginProcessCreator.TOTAL_TASK_COUNT)
            "当前登录任务完成：$process 总任务：${LoginProcessCreator.TOTAL_TASK_COUNT}".printDebug(Tag)
        }

        override fun onCompleted() {
            //缓存手机号及密码
            try {
                AppDataCache.instance().setUserCode(ucode)
                AppDataCache.instance().setPassword(pwd)
                AppDataCache.instance().saveCache()
                PBCache.setLastLoginUserCode(ucode)
                PBCache.setLastLoginPsd(pwd)
                PBCache.setLastLoginAppEnv(AppDataCache.instance().appEnvType)
                // The uid comes from the token that processLogin saved.
                UserCache.setFirstLoadValue(AppDataCache.instance().uid, false)
                UserCache.setLastLoginDate(AppDataCache.instance().uid)
                PushBiz.registXGPush(context)
                //环信登录
                TheadPoolManager.getInstance().start(HXLoginThread())
            } catch(e: Throwable) {
                e.printStackTrace()
            }

            view.showLoginSuccess()
            //加载数据
            TheadPoolManager.getInstance().start(FirstLoginDelayDataLoaderRunnable())
        }

        override fun onError(e: Throwable?) {
            if(e is LoginException) {
                when(e.code) {
                    // A new-version stop is only logged, and the view is not notified.
                    LoginException.ERROR_CODE_HAS_NEW_VERSION -> e.message?.let { it.printDebug(Tag) }
                    // Only a LoginView can handle this case, and it needs the exception's
                    // accessToken to be non-null.
                    LoginException.ERROR_CODE_DEVICE_FIRST_LOGIN -> if(view is LoginView) view.showFirstDevLoginView(ucode, pwd, e.accessToken!!)
                    else -> {
                    }
                }
            } else {
                // A null error is ignored, and any other error is shown as a login failure.
                e?.let {
                    view.showLoginFailed(e)
                }
            }
        }
    }

    //region exception
    class LoginException//构造函数
    (msg: String, cd: Int) : Exception(msg) {
        val code: Int
        var accessToken: AccessToken? = null

        init {
            this.code = cd
        }

        companion object {
            const val ERROR_CODE_HAS_NEW_VERSION = 100
            const val ERROR_MSG_HAS_NEW_VERSION = "有新版本，不继续登录流程"
            fun createHasNewVersionException(accessToken: AccessToken?): LoginException {
                val loginError = LoginException(ERROR_MSG_HAS_NEW_VERSION, ERROR_CODE_HAS_NEW_VERSION)
                loginError.accessToken = accessToken
                return loginError
            }

            const val ERROR_CODE_DEVICE_FIRST_LOGIN = 200
            const val ERROR_MSG_DEVICE_FIRST_LOGIN = "设备第一次使用，进入验证码登陆流程，不继续登录流程"
            fun createDeviceFirstLoginException(accessToken: AccessToken?): LoginException {
                val loginError = LoginException(ERROR_MSG_DEVICE_FIRST_LOGIN, ERROR_CODE_DEVICE_FIRST_LOGIN)
                loginError.accessToken = accessToken
                return loginError
            }
        }
    }

    protected companion object {
        /**
         * Shared tag for the debug logs of this presenter and its subscriber.
         */
        val Tag = "LoginPresenter"
    }
}
