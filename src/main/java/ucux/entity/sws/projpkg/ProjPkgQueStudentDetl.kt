package ucux.entity.sws.projpkg

/**
 * A question as the student sees it: ST is the commit state ([QueCommitStatus]) and
 * FeedbackContent the committed options as JSON.
 */
class ProjPkgQueStudentDetl : ProjPkgQueBaseDetl() {
    @QueCommitStatus
    var ST: Int = 0
    var FeedbackContent: String? = null
}
