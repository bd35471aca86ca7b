package ucux.entity.dns

/**
 * Json返回对象
 */
data class TopViewModel<T>(
	var ViewModelList: MutableList<T>? = null,
	var TopSize: Int = 0,//条数
	var IsAsc: Boolean = false,
	var HasNext: Boolean = false,
	var CursorID: Long = 0

) {
	// Kotlin callers read a page through these names; the JVM getters of the fields stay as they are.
	val viewModelList: MutableList<T>? @JvmName("viewModelList") get() = ViewModelList
	val hasNext: Boolean @JvmName("hasNext") get() = HasNext
	val cursorID: Long @JvmName("cursorID") get() = CursorID
}
