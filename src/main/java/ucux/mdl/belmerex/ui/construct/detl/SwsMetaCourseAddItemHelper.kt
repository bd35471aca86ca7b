/*
 * Checks whether each selected item's kpList is already present through BelmerexMgr, downloads the
 * ones that are not, and reports progress and a final tally to a callback. start runs two phases
 * in one Rx chain. The first phase queries every item's status and blocks on a CountDownLatch
 * until each has answered, sorting items into successList, failedList or needDownloadList. The
 * second phase downloads needDownloadList one item at a time, each waiting for its final answer.
 * Both phases share the three lists and currentIndex, which SDK callbacks fill in.
 */
package ucux.mdl.belmerex.ui.construct.detl

import com.fenrovio.android.util.logD
import com.belmerex.api.BelmerexEventHandler
import java.util.concurrent.CountDownLatch
import kotlin.math.max
import rx.Observable
import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.integration.BelmerexMgr
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

/**
 * 检测所选知识点是否已下载，并下载尚未下载的知识点，通过回调报告进度和结果
 */
class SwsMetaCourseAddItemHelper(val callBack: MetaDetalDownloadCallback, val selected: List<MetaDetlVM>) {


    /**
     * Callers get onMetaItemDownloadStart first, then progress as items settle, and finally one
     * result call. Progress is currentIndex*100/totalSize, so an item found to need downloading
     * reports no progress until its download settles.
     */
    interface MetaDetalDownloadCallback {
        fun onMetaItemDownloadStart()
        fun onMetaItemDownloadResult(total: List<MetaDetlVM>, successList: List<MetaDetlVM>, failed: List<MetaDetlVM>)
        fun onMetaItemDownloadProcess(item: MetaDetlVM, process: Int, isSuccess: Boolean)
    }

    val TAG = "SwsMetaCourseAddItemHelper"
    //需要实际下载的知识点
    val needDownloadList = mutableListOf<MetaDetlVM>()
    //成功下载（包含已下载和未下载）知识点
    val successList = mutableListOf<MetaDetlVM>()
    //失败知识点
    val failedList = mutableListOf<MetaDetlVM>()
    //当前进行到第几个知识点
    var currentIndex = 0
    /**
     * Nothing outside start clears this flag after a run begins (reset clears it and start sets it
     * again at once), so each helper instance runs its flow only once.
     */
    private var isStart = false
    /**
     * Empties the shared lists and counter before a run; start is the only caller.
     */
    private fun reset() {
        needDownloadList.clear()
        successList.clear()
        failedList.clear()
        isStart = false
        currentIndex = 0
    }

    fun start() {
        if (isStart)
            return
        reset()
        isStart = true
        // max keeps the divisor at least 1, so an empty selection cannot divide by zero. With 4
        // items, the third settled item reports 3*100/4 = 75.
        val totalSize = max(1, selected.size)
        callBack.onMetaItemDownloadStart()
        Observable.create(Observable.OnSubscribe<Unit> {
            it.onStart()
            // The latch starts with one count per selected item, and each branch below that
            // settles or defers an item counts down once for it.
            val coundownlatch = CountDownLatch(selected.size)
            logD("检测知识点是否已下载流程", TAG)
            selected.forEach {
                try {
                    logD("开始检测 知识点${it.MetaName}", TAG)
                    val kpList = it.kpList
                    // A missing kpList marks the item failed without calling the SDK.
                    if (null == kpList) {
                        logD("开始检测 知识点${it.MetaName}kplist == null 视为下载失败", TAG)
                        failedList.add(it)
                        coundownlatch.countDown()
                        currentIndex++
                        callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, false)
                        return@forEach
                    }
                    logD("开始检测 获取知识点${it.MetaName}下载状态", TAG)
                    // The status query runs only once the engine is ready; if engine setup fails,
                    // the item goes to failedList.
                    BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                        override fun onEngineMethodInvokeFailed(msg: String) {
                            logD("开始检测 获取知识点${it.MetaName}状态失败，视为下载失败", TAG)
                            failedList.add(it)
                            coundownlatch.countDown()
                            currentIndex++
                            callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, false)
                        }

                        override fun onEngineMethodInvokePrepare(msg: String) {

                        }

                        override fun onEngineMethodInvokeSuccess() {

                        }

                    }, {
                        BelmerexMgr.getAddKnowledgesStatus(kpList, object : BelmerexEventHandler {
                            override fun onBelmerexEventHandler(code: Int, data: Any?) {
                                try {
                                    // Code 0 means already present, so the item counts as a
                                    // success and advances progress. Any other code defers the
                                    // item to the download phase without advancing currentIndex.
                                    if (code == 0) {
                                        logD("开始检测 知识点${it.MetaName}已下载，不用再次下载", TAG)
                                        successList.add(it)
                                        coundownlatch.countDown()
                                        currentIndex++
                                        callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, true)
                                    } else {
                                        logD("开始检测 知识点${it.MetaName}未已下载，需要下载", TAG)
                                        needDownloadList.add(it)
                                        coundownlatch.countDown()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    logD("开始检测 知识点${it.MetaName}状态检测异常，需要下载", TAG)
                                    needDownloadList.add(it)
                                    coundownlatch.countDown()
                                }
                            }
                        })
                    })
                } catch (e: Exception) {
                    logD("开始检测 知识点${it.MetaName}状态检测异常2，需要下载", TAG)
                    failedList.add(it)
                    coundownlatch.countDown()
                    currentIndex++
                    callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, false)
                }
            }
            // Blocks the subscribing thread until every item has answered. With an empty selection
            // the count starts at zero and no wait happens.
            if (coundownlatch.count > 0) {
                coundownlatch.await()
            }
            it.onNext(Unit)
            it.onCompleted()
        }).flatMap({

            // needDownloadList is read here, after the latch above has let every status answer
            // arrive.
            val taskSize = needDownloadList.size
            logD("开始下载知识点流程", TAG)
            if (taskSize > 0) {
                logD("开始下载知识点流程 size=$taskSize", TAG)
                // map handles items one after another and blocks on each item's own latch, so
                // downloads never overlap. buffer(taskSize) then gathers the results into one
                // list, so the subscriber's onNext fires once, after every download has settled.
                Observable.from(needDownloadList).map {
                    logD("开始下载知识点流程 下载知识点${it.MetaName}", TAG)
                    val coundownlatch = CountDownLatch(1)
                    BelmerexMgr.onEngineInitRun(object : BelmerexMgr.InvokeEngineMethodCallBack {
                        override fun onEngineMethodInvokeFailed(msg: String) {
                            logD("开始下载知识点流程 下载知识点${it.MetaName}失败，sdk错误，视为下载失败", TAG)
                            failedList.add(it)
                            coundownlatch.countDown()
                            currentIndex++
                            callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, false)
                        }

                        override fun onEngineMethodInvokePrepare(msg: String) {

                        }

                        override fun onEngineMethodInvokeSuccess() {

                        }

                    }, {
                        BelmerexMgr.addKnowledges(it.kpList, object : BelmerexEventHandler {
                            override fun onBelmerexEventHandler(code: Int, data: Any?) {
                                if (code == 0) {
                                    logD("开始下载知识点流程 下载知识点${it.MetaName}成功", TAG)
                                    successList.add(it)
                                    coundownlatch.countDown()
                                    currentIndex++
                                    callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, true)
                                } else if (code == 1) {
                                    logD("开始下载知识点流程 知识点${it.MetaName}下载中 ：data=$data", TAG)
                                } else {
                                    logD("开始下载知识点流程 下载知识点${it.MetaName}失败", TAG)
                                    failedList.add(it)
                                    coundownlatch.countDown()
                                    currentIndex++
                                    callBack.onMetaItemDownloadProcess(it, currentIndex * 100 / totalSize, false)
                                }
                            }
                        })
                    })
                    coundownlatch.await()
                }.buffer(taskSize)
            } else {
                logD("开始下载知识点流程 没有需要下载的知识点", TAG)
                // With nothing to download, a single Unit is emitted so onNext still delivers the
                // result.
                Observable.just(Unit)
            }
        }).apiScheduler().subscribe(object : ApiSubscriber<Any?>() {
            // On error the lists are reported as they stand, so an item still unsettled appears in
            // neither successList nor failedList, though it is still in the total.
            override fun onError(e: Throwable?) {
                super.onError(e)
                logD("流程结束onError total=${selected.size} success=${successList.size} failed=${failedList.size}", TAG)
                callBack.onMetaItemDownloadResult(selected, successList, failedList)
            }

            // selected is passed as the total, so callers can compare it with the two result lists
            // to find items that were neither counted as successes nor as failures.
            override fun onNext(result: Any?) {
                logD("流程结束onNext total=${selected.size} success=${successList.size} failed=${failedList.size}", TAG)
                super.onNext(result)
                callBack.onMetaItemDownloadResult(selected, successList, failedList)
            }
        })
    }

}
