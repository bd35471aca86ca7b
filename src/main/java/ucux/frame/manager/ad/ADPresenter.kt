/*
 * Keeps the AD list for one ADType. The list puts locally queried ads first and then ads fetched
 * from the third-party banner API, and each new list goes to an ADPresenterView.
 * updateADListBySelf rebuilds the list from the local query and the cached third-party list, while
 * startRefreshThirdPartIntervalTask polls the API on a timer. Each refresh stores the list,
 * renders it and reports a view for the first ad. As a ViewPager page listener, the class also
 * reports each selected page. onDetach stops polling and unhooks the pager.
 */
package ucux.frame.manager.ad

import android.support.v4.view.ViewPager

import easy.kotlin.isNullOrEmpty
import easy.kotlin.orDefault

import java.util.concurrent.TimeUnit

import ms.frame.network.MSApi

import rx.Observable
import rx.Subscription

import ucux.entity.common.AD
import ucux.enums.ADType
import ucux.frame.api.PublicApi
import ucux.frame.biz.PublicBiz

class ADPresenter(val adType: ADType, internal val view: ADPresenterView) : ViewPager.OnPageChangeListener {

    /**
     * The last list that was rendered; page positions are mapped into it by modulo.
     */
    private var mTotalADList: List<AD>? = null
    /**
     * Cache of the last non-empty third-party result; both merge paths append it after the local
     * ads.
     */
    private var mThirdPartAdList: List<AD>? = null
    private var mViewPager: ViewPager? = null
    private var mIntervalTask: Subscription? = null


    fun attachToViewPager(viewPager: ViewPager) {
        this.detachViewPager()
        this.mViewPager = viewPager
        this.mViewPager?.addOnPageChangeListener(this)
    }

    fun detachViewPager() {
        this.mViewPager?.removeOnPageChangeListener(this)
        this.mViewPager = null
    }


    /**
     * Returns local ads followed by the cached third-party ads. If the local query returns null,
     * the third-party list is returned on its own, and it may also be null.
     */
    private fun getADListBySelf(): List<AD>? {
        return PublicBiz.queryADList(adType)?.let {
            if (!mThirdPartAdList.isNullOrEmpty()) {
                it + mThirdPartAdList!!
            } else {
                it
            }
        } ?: mThirdPartAdList
    }

    fun updateADListBySelf() {
        // Wraps the local query in an Observable so it runs through MSApi.ApiSchedulers before the
        // result is rendered.
        Observable.create<List<AD>?> {
            it.onStart()
            it.onNext(getADListBySelf())
            it.onCompleted()
        }.compose(MSApi.ApiSchedulers())
            .subscribe({
                notifyViewRefesh(it)
            }, {
                it.printStackTrace()
            })
    }

    private fun notifyViewRefesh(list: List<AD>?) {
        mTotalADList = list
        view.renderNewAdList(list)
        try{
            if (!mTotalADList.isNullOrEmpty()) {
                // Reports a view for the first ad right after a new list is rendered.
                onPageSelected(0)
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }

    }

    private fun refreshADListByThirdPart(): Observable<List<AD>> {
        return PublicApi.getBannerADList(this.adType).flatMap {
            // On an empty response, if third-party ads were cached, the cache is cleared and the
            // local list is emitted alone; if none were cached, nothing is emitted and the view is
            // left as it is. On a non-empty response, the result is cached and emitted after the
            // local ads.
            if (it.isNullOrEmpty()) {
                if (!mThirdPartAdList.isNullOrEmpty()) {
                    mThirdPartAdList = null
                    Observable.just(PublicBiz.queryADList(this.adType))
                } else {
                    Observable.empty()
                }
            } else {
                mThirdPartAdList = it
                val initList = PublicBiz.queryADList(this.adType)
                if (initList.isNullOrEmpty()) {
                    Observable.just(it)
                } else {
                    Observable.just(initList!! + it)
                }
            }
        }
    }

    fun startRefreshThirdPartIntervalTask() {
        stopRefreshThirdPartIntervalTask()
        // The first tick comes after 1 second, then one every RefreshInterval seconds. A failed
        // fetch becomes an empty stream, so a single error does not end the interval.
        this.mIntervalTask = Observable.interval(1, RefreshInterval, TimeUnit.SECONDS).flatMap {
            refreshADListByThirdPart().onErrorResumeNext(Observable.empty<List<AD>>())
        }.compose(MSApi.ApiSchedulers())
            .subscribe({
                notifyViewRefesh(it)
            }, {
                it.printStackTrace()
            })
    }

    fun stopRefreshThirdPartIntervalTask() {
        this.mIntervalTask?.unsubscribe()
        this.mIntervalTask = null
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        try {
            // Maps pager positions onto the list, for example position 7 with 3 ads gives index 1.
            // With a null list the divisor is 1 and the null-safe get yields null. Any exception
            // is only printed.
            val p = position % (mTotalADList?.size).orDefault(1)
            ADResponseManager.tryResponseView(mTotalADList?.get(p))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun onDetach() {
        stopRefreshThirdPartIntervalTask()
        detachViewPager()
    }

    companion object {
        /**
         * Seconds between third-party polls: 60 × 60 = 3600, that is one hour.
         */
        const val RefreshInterval = 60 * 60L
    }

}
