package ucux.mdl.belmerex.viewmodel.common

/**
 * A question's analysis: its text, and a video given by resource type and id with a cover.
 */
class AnalysisPlayerData(val textAnalysis: String?,
                         val videoResType: Int,
                         val videoResID: Long,
                         val videoPic: String?)
