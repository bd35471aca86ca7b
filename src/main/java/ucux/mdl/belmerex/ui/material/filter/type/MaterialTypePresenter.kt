/*
 * Supplies the material type list to a MaterialTypeView. getMaterialTypeList subscribes to a list
 * built in memory and reports loading, then the result or an error, through the view's render
 * methods. Each call starts a new subscription and returns it to the caller.
 */
package ucux.mdl.belmerex.ui.material.filter.type

import rx.Observable
import rx.Subscription

import ucux.core.net.base.apiScheduler
import ucux.frame.api.base.ApiSubscriber
import ucux.mdl.belmerex.viewmodel.common.MaterialTypeVM

class MaterialTypePresenter(val view: MaterialTypeView) {

    fun getMaterialTypeList(): Subscription {

        // onStart runs on subscribing, before the list is emitted, so the loading state is shown
        // first.
        return getLocalMaterialTypeList()
                .apiScheduler()
                .subscribe(object : ApiSubscriber<List<MaterialTypeVM>?>() {
                    override fun onStart() {
                        view.renderRequestMaterialTypeLoading()
                    }

                    override fun onNext(result: List<MaterialTypeVM>?) {
                        view.renderRequestMaterialTypeResult(result)
                    }

                    override fun onError(e: Throwable?) {
                        view.renderRequestMaterialTypeError(e)
                    }
                })
    }

    /**
     * 当前仅显示 文件、视频 两个类别
     */
    private fun getLocalMaterialTypeList(): Observable<List<MaterialTypeVM>> {
        val videoItem = MaterialTypeVM().also {
            it.MatrTypeID = 2
            it.MatrTypeName = "视频"
        }
        val fileItem = MaterialTypeVM().also {
            it.MatrTypeID = 1
            it.MatrTypeName = "文件"
        }
        // Video (ID 2) is listed before file (ID 1), and the tags keep this order.
        val dataList = listOf(videoItem, fileItem)

        // just emits the list once and then completes.
        return Observable.just(dataList)
    }

}
