package ucux.mdl.belmerex.ui.share.courseware

interface SwsSourcewarePrePkgInteraction {
    fun onSwsSourcewareItemSelect(format: String, resID: Long, resType: Int)
}
