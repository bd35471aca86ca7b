package ucux.mdl.belmerex.ui.construct.detl

/**
 * Holds the micro-lesson screen for the share flow's handlers (ShareDismissHandler).
 */
class OnShareClickTask(val activity: SwsMetaCourseInfoActivity)
