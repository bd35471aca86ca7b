/*
 * Runs a nearby search around one coordinate: one POI nearby search per keyword plus one reverse
 * geocode of the center, merged into a single LocationContent list for the registered listener.
 * searchNearBy lazily creates both search objects, resets the per-search state and fires every
 * request. onGetPoiResult counts responses down and, after the last, sorts all collected POIs by
 * distance; onGetReverseGeoCodeResult builds the center entry. Both then call notifyWhenAllReady,
 * which emits only once both ready flags are set, with the center first. isSearching makes new
 * calls return until that happens.
 */
package ucux.app.v4.mgr.map

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.poi.PoiSortType
import com.baidu.mapapi.utils.DistanceUtil

import java.util.Collections

import ucux.entity.content.LocationContent

/**
 * 附近搜索公用类
 */
class NearbySearchHelper : OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {


    /**
     * Set at the start of each search; read by the distance sort and by the fallback center entry.
     */
    private lateinit var mCenter: LatLng //搜索中心坐标
    /**
     * Starts at KEYWORDS.size, 3, and reaches zero when every keyword search has answered.
     */
    private var mSearchCount: Int = 0 //待返回的搜索数
    private var mOnNearBySearchResultListener: NearbySearchHelper.OnNearBySearchResultListener? = null


    /**
     * Collects POIs from all keyword searches; cleared at the start of each search.
     */
    private val mPoiInfoList = ArrayList<PoiInfo>()

    /**
     * Replaced by each reverse geocode callback; it is not cleared when a new search starts.
     */
    private var mCenterInfo: LocationContent? = null

    private var mPoiSearch: PoiSearch? = null
    private var mPoiSearchReady: Boolean = false
    private var mGeoSearch: GeoCoder? = null
    private var mGeoSearchReady: Boolean = false

    private var isInited: Boolean = false

    private var isSearching: Boolean = false

    /**
     * Registers this object as the callback for both searches; searchNearBy calls it once, until
     * destroy resets isInited.
     */
    private fun init() {
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch!!.setOnGetPoiSearchResultListener(this)
        mGeoSearch = GeoCoder.newInstance()
        mGeoSearch!!.setOnGetGeoCodeResultListener(this)
    }

    /**
     * Both search objects are dereferenced with !!, so this expects searchNearBy to have run init
     * first; a later searchNearBy re-creates them.
     */
    fun destroy() {
        isInited = false
        isSearching = false
        mPoiSearch!!.destroy()
        mGeoSearch!!.destroy()
        mOnNearBySearchResultListener = null
        mPoiSearch = null
        mGeoSearch = null
    }

    /**
     * @param center 搜索中心坐标
     */
    fun searchNearBy(center: LatLng) {
        if (!isInited) {
            init()
            isInited = true
        }
        // A call during an active search is dropped, and its center is never used.
        if (isSearching) {
            return
        }
        mPoiSearchReady = false
        mGeoSearchReady = false
        mCenter = center
        isSearching = true
        mSearchCount = KEYWORDS.size
        mPoiInfoList.clear()
        for (keyword in KEYWORDS) {
            val poiNearbySearchOption = PoiNearbySearchOption().keyword(keyword)
                    .sortType(PoiSortType.distance_from_near_to_far).location(center).radius(3000).pageCapacity(10).pageNum(0)
            mPoiSearch!!.searchNearby(poiNearbySearchOption)
        }

        // Runs alongside the POI searches; its answer may come before or after theirs.
        mGeoSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(center).newVersion(1))
    }


    override fun onGetPoiResult(result: PoiResult?) {
        // Decremented before the error check, so a failed keyword search still counts toward
        // completion.
        mSearchCount--

        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            val List = result.getAllPoi()
            if (null != List && !List.isEmpty()) {
                mPoiInfoList.addAll(List)
            }
        }

        if (mSearchCount == 0) {
            mPoiSearchReady = true
            // Each keyword list is sorted separately, so the merged list is sorted again; for
            // example 120 m against 450 m gives a negative difference and returns -1.
            Collections.sort<PoiInfo>(mPoiInfoList, object : Comparator<PoiInfo> {
                override
                fun compare(lhs: PoiInfo, rhs: PoiInfo): Int {
                    val sub = DistanceUtil.getDistance(mCenter, lhs.location) - DistanceUtil.getDistance(mCenter, rhs.location)
                    return if (sub < 0) -1 else if (sub > 0) 1 else 0
                }
            })
            notifyWhenAllReady()
        }

    }


    /**
     * Whichever of the two paths finishes last emits; for example, if the geocode finishes first
     * it only sets its flag, and the final POI response triggers the output. The center entry, if
     * present, comes first, followed by the POIs in sorted order.
     */
    private fun notifyWhenAllReady() {
        if (mPoiSearchReady && mGeoSearchReady) {
            isSearching = false
            val resultList = ArrayList<LocationContent>()
            if (null != mCenterInfo) {
                resultList.add(mCenterInfo!!)
            }

            val destination = ArrayList<LocationContent>()
            for (item in mPoiInfoList) {
                destination.add(LocationContent(item.name, item.address, item.location.latitude, item.location.longitude))
            }

            resultList.addAll(destination)

            if (null != mOnNearBySearchResultListener) {
                mOnNearBySearchResultListener!!.onNearByResult(resultList)
            }
        }
    }

    override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult) {

    }


    override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {

    }


    override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {

    }


    /**
     * On success the center entry gets the address and its detail fields; on error or null it
     * falls back to the searched coordinates with a null address.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        mGeoSearchReady = true
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            val address = result.address
            val lat = result.location.latitude
            val lng = result.location.longitude
            mCenterInfo = LocationContent("[位置]", address, lat, lng)
            mCenterInfo!!.setProvince(result.addressDetail.province)
            mCenterInfo!!.setCity(result.addressDetail.city)
            mCenterInfo!!.setConty(result.addressDetail.district)
            mCenterInfo!!.setThoroughfare(result.addressDetail.street)
            mCenterInfo!!.setSubThoroughfare(result.addressDetail.streetNumber)
        } else {
            val lat = mCenter.latitude
            val lng = mCenter.longitude
            mCenterInfo = LocationContent("[位置]", null, lat, lng)
        }
        notifyWhenAllReady()
    }

    fun setOnNearBySearchResultListener(listener: NearbySearchHelper.OnNearBySearchResultListener) {
        mOnNearBySearchResultListener = listener
    }

    interface OnNearBySearchResultListener {
        fun onNearByResult(locationContents: List<LocationContent>)
    }

    companion object {

        /**
         * One nearby search is sent per keyword, and the count of keywords sets mSearchCount.
         */
        private val KEYWORDS = arrayOf("写字楼", "小区", "商家")
    }

}
