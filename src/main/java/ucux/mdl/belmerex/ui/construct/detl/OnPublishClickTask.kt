package ucux.mdl.belmerex.ui.construct.detl

/**
 * Holds the micro-lesson screen for the publish flow's handlers (PublishDismissHandler).
 */
class OnPublishClickTask(val activity: SwsMetaCourseInfoActivity)
