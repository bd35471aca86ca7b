/*
 * Keeps the banner ads of one ad type in step with a view. It first shows locally stored ads plus
 * the last third-party batch, then polls the network for third-party ads and re-renders when they
 * change. The third-party batch is cached in mThirdPartAdList so that local refreshes can append
 * it again. Each rendered non-empty list, and each page the attached ViewPager selects, passes the
 * ad at that position to ADResponseManager. Both start methods cancel earlier state first, so
 * calling them again is allowed, and onDetach undoes both.
 */
package ucux.mdl.common.ad

import android.support.v4.view.ViewPager

import com.fenrovio.util.orDefault

import rx.Observable
import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.entity.common.AD
import ucux.entity.common.ADType
import ucux.frame.manager.ad.ADPresenterView
import ucux.mdl.common.api.CommonApiImpl

import java.util.concurrent.TimeUnit

class ADPresenter(@ADType val adType: Int, internal val view: ADPresenterView) : ViewPager.OnPageChangeListener{
    companion object {
        /**
         * Read as seconds by the timer below, so 3600 s.
         */
        const val RefreshInterval : Long = 3600 //每一小时
    }
    private var mViewPager: ViewPager? = null
    private var mTotalADList: List<AD>? = null
    private var mThirdPartAdList: List<AD>? = null

    /**
     * 第三方的广告定时器
     */
    private var mIntervalTask: Subscription? = null

    /**
     * 绑定ViewPager以响应页面切换
     */
    fun attachToViewPager(viewPager: ViewPager) {
        // Drops the listener from any previous pager, so page events come from only one pager.
        detachViewPager()
        this.mViewPager = viewPager
        mViewPager?.addOnPageChangeListener(this)
    }

    /**
     * 停住ViewPager
     */
    fun detachViewPager() {
        mViewPager?.removeOnPageChangeListener(this)
        mViewPager = null
    }
    /**
     * 获取本地的广告列表，并合并已有的第三方广告
     */
    private fun getADListBySelf(): List<AD>? {
        var selfList = ADMgr.dao.queryADList(adType)
        // With no local list, the result is the third-party batch alone, which may be null;
        // otherwise third-party ads follow the local ones, so 2 local plus 1 third-party gives 3
        // items.
        if (selfList == null) {
            selfList = mThirdPartAdList
        } else if (mThirdPartAdList != null && !mThirdPartAdList!!.isEmpty()) {
            selfList += mThirdPartAdList!!
        }
        return selfList
    }
    /**
     * 更新本地内容，在网络请求之前，把本地的内容展示到View上
     */
    fun updateADListBySelf() {
        // The list is read when the observable is subscribed to, on the threads apiScheduler
        // chooses.
        val observable = Observable.create<List<AD>?> {
            it.onStart()

            val list = getADListBySelf()
            it.onNext(list)
            it.onCompleted()
        }
        observable.apiScheduler().subscribe( {
            notifyViewRefesh(it)
        }, {
            it.printStackTrace()
        })
    }
    private fun notifyViewRefesh(list: List<AD>?) {
        mTotalADList = list
        view.renderNewAdList(list)

        try {
            // Selecting page 0 here makes the first ad respond even if the pager never reports a
            // page change.
            if ((mTotalADList != null) && !mTotalADList!!.isEmpty()) {
                onPageSelected(0)
            }
        } catch(e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 从第三方刷新广告
     */
    private fun refreshADListByThirdPart(): Observable<List<AD>?> {
        return CommonApiImpl.getBannerADList(adType).flatMap {
            // An empty reply with nothing cached emits nothing, so the view is not redrawn; if a
            // batch was cached, it is cleared and only the local list is shown.
            if ((it == null) || it.isEmpty()) {
                if ((mThirdPartAdList == null) || mThirdPartAdList!!.isEmpty()) {
                    return@flatMap Observable.empty<List<AD>?>()
                }
                mThirdPartAdList = null
                return@flatMap Observable.just<List<AD>?>(ADMgr.dao.queryADList(adType))
            }
            mThirdPartAdList = it
            val initList = ADMgr.dao.queryADList(adType)
            if (initList == null || initList.isEmpty()) {
                return@flatMap Observable.just<List<AD>?>(it)
            }
            // Local ads come first, then third-party ads.
            Observable.just<List<AD>?>(initList + it)
        }
    }

    /**
     * 每隔一小时，自动刷新“第三方”的广告内容
     */
    fun startRefreshThirdPartIntervalTask() {
        stopRefreshThirdPartIntervalTask()
        // The first fetch runs after 1 second, then every 3600 seconds; errors are swallowed per
        // tick so the timer keeps running.
        val observable = Observable.interval(1, RefreshInterval, TimeUnit.SECONDS).flatMap {
            refreshADListByThirdPart().onErrorResumeNext { e ->
                e.printStackTrace()
                Observable.empty<List<AD>?>()
            }
        }
        mIntervalTask = observable.apiScheduler().subscribe( {
            notifyViewRefesh(it)
        }, {
            it.printStackTrace()
        })

    }

    /**
     * 主动停止“第三方获取广告”的定时器
     */
    fun stopRefreshThirdPartIntervalTask() {
        mIntervalTask?.unsubscribe()
        mIntervalTask = null
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        try {
            // Maps looping pager positions onto the list, so position 7 with 3 ads gives index 1.
            val realPosition = position % (mTotalADList?.size.orDefault(1));
            val ni = mTotalADList?.get(realPosition)
            ADResponseManager.tryResponseView(ni)
        } catch(ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Call this when the view goes away, so the timer and listener do not keep a reference to it.
     */
    fun onDetach() {
        this.stopRefreshThirdPartIntervalTask()
        this.detachViewPager()
    }
}
