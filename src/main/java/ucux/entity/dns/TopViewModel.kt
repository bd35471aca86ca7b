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

)
