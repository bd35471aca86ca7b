package ucux.entity.sws.projpkg

/**
 * A question as the teacher sees it: how many students committed and the share answered right.
 */
class ProjPkgQueTeacherDetl : ProjPkgQueBaseDetl() {
    var CommitCnt: Int = 0
    var CorrectRate: Double = 0.0
}
