/*
 * Defines the chat room join types as Long codes 0 to 3, each paired with a Chinese display text
 * constant.
 */
package ucux.annotation

/**
 * 聊天室加入类型
 **/
//  管理员审核 ；
const val CHAT_JOIN_TYPE_ADMIN = 0L
const val CHAT_JOIN_TYPE_ADMIN_TEXT = "管理员审核"

//  管理员手动添加 ；
const val CHAT_JOIN_TYPE_NEVER = 1L
const val CHAT_JOIN_TYPE_NEVER_TEXT = "管理员手动添加"

//  邀请码加入 ；
const val CHAT_JOIN_TYPE_INVCODE = 2L
const val CHAT_JOIN_TYPE_INVCODE_TEXT = "邀请码加入"

//  无需审核
const val CHAT_JOIN_TYPE_AUTO = 3L
const val CHAT_JOIN_TYPE_AUTO_TEXT = "无需审核"
