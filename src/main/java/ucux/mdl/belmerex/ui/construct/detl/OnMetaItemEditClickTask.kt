package ucux.mdl.belmerex.ui.construct.detl

/**
 * Holds the micro-lesson screen for the clip editing callback (MetaItemEditCallback).
 */
class OnMetaItemEditClickTask(val activity: SwsMetaCourseInfoActivity)
