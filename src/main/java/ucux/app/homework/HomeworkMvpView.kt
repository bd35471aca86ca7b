/*
 * Declares view callbacks for homework screens, each with an empty default body, so an
 * implementing view overrides only the ones it needs.
 */
package ucux.app.homework

import ucux.entity.homework.ExplainDetail
import ucux.entity.homework.Homework
import ucux.frame.api.HomeworkApi
import ucux.frame.mvp.MvpView

interface HomeworkMvpView : MvpView {


    fun renderExplainDetail(detail: ExplainDetail?) {

    }


    fun renderHomework(homework:Homework){

    }

    fun renderFeedbackReasons(reasonList: List<HomeworkApi.Reason>?) {

    }

    fun showSuccess(message: String) {

    }


}
