/*
 * Pairs an untyped payload with a mutable, nullable name; startConnect and disConnect take
 * instances of it.
 */
package ucux.mdl.media.post.screencast

data class ScreenCastServiceInfo(val data: Any, var name: String?)
