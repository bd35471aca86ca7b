/*
 * Loads the task tree for a group and task id and passes the result to the attached view. The
 * request runs on the IO scheduler and its callbacks run on the Android main thread. Loading is
 * shown on subscribe and hidden on error or on completion. The subscription goes into the
 * presenter's composite, so it is released with it.
 */
package ucux.app.dns.tree

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ucux.core.util.ExceptionUtil
import ucux.entity.dns.TaskTreeDetail
import ucux.frame.api.DNSApi
import ucux.frame.mvp.BasePresenter

class TreePresenter : BasePresenter<TreeMvpView>() {

    fun getTaskTreeDetailTree(gid :Long, taskId: Long) {

        val subscription = DNSApi.getTaskTreeDetailTree(gid,taskId)

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(object : Subscriber<List<TaskTreeDetail>>() {
                    /**
                     * 发起请求之前执行
                     */
                    override fun onStart() {
                        mvpView?.showLoading("")
                    }

                    /**
                     * 请求出错时
                     */
                    override fun onError(e: Throwable?) {
                        mvpView?.hideLoading()
                        mvpView?.showError(ExceptionUtil.getMessage(e))
                    }

                    /**
                     * 数据被传递时
                     */
                    override fun onNext(t: List<TaskTreeDetail>?) {
                        // Null-safe calls skip rendering once the view has detached, and the list,
                        // which may be null, is passed on unchanged.
                        mvpView?.renderTaskTree(t)
                    }

                    /**
                     * 标记完成状态
                     */
                    override fun onCompleted() {
                        mvpView?.hideLoading()
                    }

                })

        compositeSubscription.add(subscription)
    }
}
