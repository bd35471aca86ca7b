/*
 * Gives code in this module a property reference to the activity's mPublishStateSynchronizer.
 */
package ucux.mdl.belmerex.ui.construct.detl

internal fun SwsMetaCourseInfoActivity.publishStateSynchronizerRef() = this::mPublishStateSynchronizer
