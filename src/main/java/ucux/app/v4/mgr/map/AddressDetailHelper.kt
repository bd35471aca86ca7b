package ucux.app.v4.mgr.map

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult

/**
 * 根据经纬度查询详细地址（省、市、区、街道、门牌号），结果由监听器返回
 */
class AddressDetailHelper : OnGetGeoCoderResultListener {

    interface OnAddressDetailResultListener {
        fun onAddressDetailStart()

        fun onAddressDetailResult(province: String?, city: String?, district: String?, street: String?,
                                  streetNumber: String?)
    }

    private val mGeoCoder: GeoCoder = GeoCoder.newInstance()
    private var mListener: OnAddressDetailResultListener? = null
    private var isSearching = false

    init {
        mGeoCoder.setOnGetGeoCodeResultListener(this)
    }

    /**
     * A listener set while a search runs is told at once that it has started.
     */
    fun setOnAddressDetailResultListener(listener: OnAddressDetailResultListener?) {
        mListener = listener
        if (isSearching) listener?.onAddressDetailStart()
    }

    fun searchAddressDetail(latLng: LatLng) {
        isSearching = true
        mListener?.onAddressDetailStart()
        mGeoCoder.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
    }

    fun destroy() {
        mListener = null
        isSearching = false
        mGeoCoder.destroy()
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        isSearching = false
        val detail = result?.addressDetail
        mListener?.onAddressDetailResult(detail?.province, detail?.city, detail?.district, detail?.street,
                detail?.streetNumber)
    }
}
