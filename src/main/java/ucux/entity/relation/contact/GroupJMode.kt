/*
 * Holds the join mode for a group and the reason message given for joining.
 */
package ucux.entity.relation.contact

import kotlin.jvm.JvmField

data class GroupJMode @JvmOverloads constructor(/**
	 * 加群模式
	 */
	@JvmField
	var JMode: Int = 0,
	/**
	 * 加群理由
	 */
	@JvmField
	var JModeMsg: String? = null
)
