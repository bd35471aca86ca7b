/*
 * Requests a verify code and runs the resend-button countdown. A successful request stores the
 * phone number as key and registers this presenter with MSCountDownTimerManager for one minute, in
 * one-second ticks. The tick and finish callbacks update the button, and both finish and onDestroy
 * unregister under the stored key.
 */
package ucux.app.v4.activitys.entrance

import ms.frame.countdown.MSCountDownTimerListener
import ms.frame.countdown.MSCountDownTimerManager

import rx.Observable
import rx.Subscriber

import ucux.app.UXApp
import ucux.core.net.base.apiScheduler
import ucux.core.util.uuid
import ucux.frame.api.UserApi

open class VerifyCodePresenter(open val vView: VerifyCodeView) : MSCountDownTimerListener {
    private var key: String? = null
    @Synchronized private fun getVerifyCode(tel: String, ob: Observable<Any>) {
        // Any earlier registration for this number is dropped first, so a repeated request starts
        // from a fresh registration.
        MSCountDownTimerManager.getInstance().removeListener(tel, this)
        val subscriber: Subscriber<Any> = object : Subscriber<Any>() {
            override fun onCompleted() {
                println("[getVerifyCode] onComplete")
                vView.hideRequestLoading()
            }

            override fun onNext(value: Any?) {
                println("[getVerifyCode] onNext")
                // The countdown starts only when the request emits an item, so a failed request
                // keeps the previous key and leaves the button unchanged.
                key = tel
                MSCountDownTimerManager.getInstance().start(cdtTotal, cdtInteval, tel, this@VerifyCodePresenter)
            }

            override fun onError(e: Throwable?) {
                println("[getVerifyCode] onError")
                vView.showRequestError(e)
            }

            override fun onStart() {
                super.onStart()
                println("[getVerifyCode] onSubscribe")
                vView.showRequestLoading()
            }
        }
        apiScheduler(ob).subscribe(subscriber)
    }

    @Synchronized fun getInnerVerifyCode(tel: String) {
        // The first and last arguments are passed as given, along with the app instance's uuid.
        val ob = UserApi.getVerifyCodeAsync(3, UXApp.instance().uuid(), tel, "")
        getVerifyCode(tel, ob)
    }

    override fun onMSCDTimerCreate() {}

    override fun onMSCDTimerTick(millisUntilFinished: Long, total: Long, interval: Long) {
        // The remaining seconds come from integer division, so 59,500 ms left at a 1000 ms
        // interval shows 59s.
        vView.setCodeButtonState(false, "重新获取(${(millisUntilFinished / interval)}s)")
    }

    override fun onMSCDTimerFinish() {
        vView.setCodeButtonState(true, "获取验证码")
        removeListener()
    }

    private fun removeListener() {
        // Before the first successful request there is no key and nothing to remove.
        if (!key.isNullOrEmpty()) {
            MSCountDownTimerManager.getInstance().removeListener(key!!, this)
        }
    }

    fun onDestroy() {
        removeListener()
    }

    companion object {

        /**
         * One minute, which is 60,000 ms.
         */
        val cdtTotal: Long = 1 * 60 * 1000
        val cdtInteval: Long = 1000
    }
}
