package ucux.mdl.belmerex.ui.projpkg.question.share

/**
 * The host of the question pages: it caches each page's question by index.
 */
interface QuestionActionFragmentInteraction<T> {
    fun getQuestionData(index: Int): T?
    fun onQuestionDataLoading(index: Int)
    fun onQuestionDataResult(index: Int, data: T?)
}
