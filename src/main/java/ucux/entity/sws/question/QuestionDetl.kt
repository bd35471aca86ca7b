package ucux.entity.sws.question

/**
 * A question's details: where it comes from and its analysis (text, or a video given by
 * VideoResType and VideoResID).
 */
class QuestionDetl : Question() {
    var PopGradeName: String? = null
    var SubjectName: String? = null
    var TextBookName: String? = null
    var Source: String? = null
    var TextAnalysis: String? = null
    var VideoResType: Int = 0
    var VideoResID: Long = 0
    var VideoPic: String? = null
}
