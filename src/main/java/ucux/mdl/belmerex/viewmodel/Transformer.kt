/*
 * Extension functions and properties that turn sws entities into course item view models,
 * question-type labels, published metadata lists, analysis player data and share content. Each
 * call builds its result from the receiver's fields, and none keeps state between calls.
 */
package ucux.mdl.belmerex.viewmodel

import com.fenrovio.util.orDefault

import org.json.JSONObject

import ucux.entity.content.BaseContent
import ucux.entity.content.WebPageContent
import ucux.entity.sws.course.SwsCourseItemEditDetl
import ucux.entity.sws.projpkg.ProjPkgQueBaseDetl
import ucux.entity.sws.question.Question
import ucux.entity.sws.question.QuestionDetl
import ucux.entity.sws.question.QuestionType
import ucux.frame.manager.uri.UriBiz
import ucux.mdl.belmerex.app.SwsRouter
import ucux.mdl.belmerex.integration.model.SwsPublishState
import ucux.mdl.belmerex.viewmodel.common.AnalysisPlayerData
import ucux.mdl.belmerex.viewmodel.course.SwsCourseItemVM
import ucux.mdl.belmerex.viewmodel.course.SwsCourseViewDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaCourseDetlVM
import ucux.mdl.belmerex.viewmodel.meta.MetaDetlVM

fun SwsCourseItemEditDetl.toSwsCourseItemVM(): SwsCourseItemVM {
    val item = SwsCourseItemVM()
    item.CourseItemID = this.CourseItemID
    item.Title = this.Title
    item.Pic = this.Pic
    // ResID is always set to 0 rather than taken from the edit detail.
    item.ResID = 0
    item.Date = this.Date

    return item
}

/**
 * Maps question type codes 1 to 4 to their Chinese labels, and any other code, such as 0 or 5, to
 * the fallback label. The two questionTypeString properties below repeat the same mapping.
 */
fun getQuestionTypeStringByType(@QuestionType type: Int): String {
    return when (type) {
        1 -> {
            "选择题"
        }
        2 -> {
            "多选题"
        }
        3 -> {
            "判断题"
        }
        4 -> {
            "填空题"
        }
        else -> {
            "其他"
        }
    }

}

val ProjPkgQueBaseDetl.questionTypeString: String
    get() {
        return when (this.questionType) {
            1 -> {
                "选择题"
            }
            2 -> {
                "多选题"
            }
            3 -> {
                "判断题"
            }
            4 -> {
                "填空题"
            }
            else -> {
                "其他"
            }
        }
    }

val Question.questionTypeString: String
    get() {
        return when (this.questionType) {
            1 -> {
                "选择题"
            }
            2 -> {
                "多选题"
            }
            3 -> {
                "判断题"
            }
            4 -> {
                "填空题"
            }
            else -> {
                "其他"
            }
        }
    }

/**
 * Builds the published metadata list from kplist, whose keys are matched against ResKey in
 * metaList. It returns null when kplist is null, and an empty list when metaList is null or no key
 * matches.
 */
fun SwsPublishState.kpListToMetaList(metaList: List<MetaDetlVM>?): List<MetaDetlVM>? {
    val map = kplist ?: return null
    val list = arrayListOf<MetaDetlVM>()
    map.entries.forEach {
        val key = it.key
        val value = it.value
        try {
            // Each value must be JSON with a klgid string. A value that fails to parse or lacks
            // klgid throws, the catch below swallows it, and that entry is skipped.
            val klgid = JSONObject(value).getString("klgid")
            val metaDetl = metaList?.firstOrNull { it.ResKey == key }
            // The matched element of metaList is changed in place: ResKey becomes klgid and
            // ResExtJson becomes the raw JSON. That same object is then added, so the caller's
            // list also sees the edits.
            metaDetl?.run {
                ResKey = klgid
                ResExtJson = value
                list.add(this)
            }
        } catch (e: Throwable) {
        }
    }
    return list
}

fun ProjPkgQueBaseDetl.toAnalysisPlayerData(): AnalysisPlayerData {
    return AnalysisPlayerData(this.TextAnalysis, this.VideoResType, this.VideoResID, this.VideoPic)
}

fun QuestionDetl.toAnalysisPlayerData(): AnalysisPlayerData {
    return AnalysisPlayerData(this.TextAnalysis, this.VideoResType, this.VideoResID, this.VideoPic)
}

/**
 * Shares a meta course as a web page whose url wraps an sws route to /lkdetail with the course id;
 * desc is always empty.
 */
fun MetaCourseDetlVM.toShareContent(): BaseContent =
        WebPageContent().apply {
            this.title = this@toShareContent.MetaCourseName
            this.thumbImg = this@toShareContent.Pic
            this.desc = ""
            this.url = UriBiz.genSchemaUrlWrapper(SwsRouter.createSwsUriValue("/lkdetail",
                    Pair("id", this@toShareContent.MetaCourseID.toString())))
        }

fun SwsCourseViewDetlVM.toShareContent(): BaseContent =
        WebPageContent().apply {
            // A missing CourseEditDetl leaves title, image and desc empty, and the id in the
            // /zkdetail route then comes from orDefault.
            this.title = this@toShareContent.CourseEditDetl?.Title ?: ""
            this.thumbImg = this@toShareContent.CourseEditDetl?.Pic ?: ""
            this.desc = this@toShareContent.CourseEditDetl?.Desc ?: ""
            this.url = UriBiz.genSchemaUrlWrapper(SwsRouter.createSwsUriValue("/zkdetail",
                    Pair("id", (this@toShareContent.CourseEditDetl?.CourseID).orDefault().toString())))
        }
