/*
 * Lets the user pick a place on a map and returns it to the hosting activity as a JSON result. A
 * LocationClient delivers a fix every second to MyLocationListener. The listener stores the latest
 * coordinates, accuracy and city and draws the user marker; on the first fix it also centers the
 * map and starts a nearby search. The orientation sensor only turns that marker. Nearby searches
 * refill the list adapter and preselect its first row; they start on the first fix, on a user
 * drag, or on a suggestion-search result. tryToSendLocation picks the selected row or else the
 * last fix, fills in missing address parts by a reverse lookup, and finishes the activity through
 * sendLocation, while the isChangeByDrag flag keeps camera moves made in code from starting a
 * second search.
 */
package ucux.app.v4.mgr.map

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.fenrovio.android.permission.setting.SettingIntent
import com.fenrovio.integration.converter.toJson

import ucux.app.R
import ucux.app.adapters.base.BaseRecyclerAdapter
import ucux.app.utils.NetworkUtil
import ucux.core.mgr.AlertBuilder
import ucux.entity.content.LocationContent
import ucux.frame.app.toast
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

/**
 * Implements SensorEventListener itself so onResume can register this fragment for orientation
 * readings and onStop can unregister it.
 */
class LocationChoiceFragment : Fragment(), SensorEventListener {

    private var mMapView: TextureMapView? = null
    private lateinit var mBaiduMap: BaiduMap
    /**
     * Cleared by the first valid fix, so only that fix recenters the map and searches nearby;
     * later fixes just move the marker.
     */
    private var isFirstLoc = true
    private lateinit var mLocClient: LocationClient
    /**
     * Kept as one instance so onDestroy unregisters the same object that initView registered.
     */
    private val mMyLocationListener = MyLocationListener()

    //current location
    private var mMyCurrentLat = 0.0
    private var mMyCurrentLon = 0.0
    private var mMyCurrentAccuracy: Float = 0f
    /**
     * Null until a valid fix arrives; while it is null or empty, tapping the search bar does
     * nothing.
     */
    private var mMyCurrentCity: String? = null

    private lateinit var mRecyclerLocation: RecyclerView
    private var mReceiver: SDKReceiver? = null


    private lateinit var mSensorManager: SensorManager


    private var mMyCurrentDirection = 0.0

    //当前用户所选地址，点击列表某项或搜索某地址，或者当前用户的位置
    private var mTargetLocation: LocationContent? = null
    private lateinit var mProgressBar: ProgressBar

    private lateinit var layoutSearch: View

    /**
     * Holds at most one nearby search; searchNearby destroys the previous helper before creating
     * the next.
     */
    private var mNearbySearchHelper: NearbySearchHelper? = null
    private var mAddressDetailHelper: AddressDetailHelper? = null

    private var mLoadingDialog: Dialog? = null

    /**
     * True only when the fragment argument equals 1; any other value makes the screen view-only.
     */
    private var mCanSelect: Boolean = false

    /**
     * Fixes keep arriving every second, so this flag limits the location-failure dialog to one
     * showing per fragment.
     */
    private var hasShowFailDialog: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK is initialized and set to BD09LL before the map view is inflated, and the
        // location client asks for the same "bd09ll" type, so fixes and map coordinates agree.
        SDKInitializer.initialize(activity!!.applicationContext)
        SDKInitializer.setCoordType(CoordType.BD09LL)
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        registerReceiver()
        // Requires the arguments bundle set by newInstance; creating the fragment without it
        // throws here.
        mCanSelect = (arguments!!.getInt(ARG_CAN_SELECT, 0) == 1)
    }

    private fun registerReceiver() {
        //注册监听函数
        val iFilter = IntentFilter()
        iFilter.addAction("permission check error")
        iFilter.addAction("network error")
        mReceiver = SDKReceiver()
        activity!!.registerReceiver(mReceiver, iFilter)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_map_location_choice, container ,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view!!)
    }

    private fun initView(view: View) {
        mSensorManager = activity!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        mRecyclerLocation = view.findViewById<RecyclerView>(R.id.recycler_location)

        layoutSearch = view.findViewById(R.id.layout_search)
        layoutSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The suggestion search is centered on the last fix, and its pick comes back
                // through onActivityResult.
                if(!TextUtils.isEmpty(mMyCurrentCity)) {
                    startActivityForResult(SuggestionSearchActivity.newIntent(activity!!, LatLng(mMyCurrentLat, mMyCurrentLon),
                            mMyCurrentCity!!), 10)
                }
            }
        })

        mProgressBar = view.findViewById(com.coinsight.xyq.R.id.progressBar)
        mRecyclerLocation.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerLocation.adapter = mLocationAdapter

        mLocationAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Tapping a row moves the highlight and the camera, and passes false so the list is
            // not replaced by a new search around that row.
            override fun onItemClick(itemView: View, position: Int, itemViewType: Int) {
                mLocationAdapter.selectPos(position)
                val locationContent = mLocationAdapter.getItem(position) as LocationContent
                val currentTarget = LatLng(locationContent.locationX, locationContent.locationY)

                animateToTarget(currentTarget, false)
            }
        })

        //百度地图
        mMapView = view.findViewById(R.id.map_view) as TextureMapView

        //hide zoom control
        mMapView!!.showZoomControls(false)
        mBaiduMap = mMapView!!.map

        // The second argument enables the direction display that onSensorChanged feeds with the
        // heading.
        mBaiduMap.setMyLocationConfigeration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, null))

        mBaiduMap.setOnMapStatusChangeListener(MapStatusChangeListener())


        //显示当前位置
        mBaiduMap.isMyLocationEnabled = true

        // 开启定位
        mLocClient = LocationClient(activity!!)
        mLocClient.registerLocationListener(mMyLocationListener)

        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps
        option.setIsNeedAddress(true)
        option.setCoorType("bd09ll") // 设置坐标类型
        // A 1000 ms scan span makes onReceiveLocation run repeatedly, not once.
        option.setScanSpan(1000)
        mLocClient.setLocOption(option)

        mLocClient.start()


        // View-only mode hides the bottom bar and search and disables gestures, so the user cannot
        // drag the map to start new searches.
        if(!mCanSelect) {
            view.findViewById<View>(com.coinsight.xyq.R.id.layout_bottom).visibility = View.GONE
            layoutSearch.visibility = View.GONE
            mBaiduMap.uiSettings.setAllGesturesEnabled(false)
        }

    }

    /**
     * Previous azimuth reading, used to ignore changes of one degree or less.
     */
    private var lastX = 0.0

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // For the orientation sensor registered in onResume, DATA_X is the azimuth in degrees,
        // clockwise 0-360.
        val x = sensorEvent.values[SensorManager.DATA_X].toDouble()
        // Example: with lastX at 90.0, a reading of 90.8 is ignored while 91.5 redraws the marker.
        // lastX is updated in both cases, so each reading is compared with the one just before it.
        if (Math.abs(x - lastX) > 1.0) {
            mMyCurrentDirection = x
            // 构造定位数据
            val locData = MyLocationData.Builder()
                    .accuracy(mMyCurrentAccuracy)
                    .direction(mMyCurrentDirection.toFloat())// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(mMyCurrentLat)
                    .longitude(mMyCurrentLon).build()
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData)
        }
        lastX = x
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }


    inner class MyLocationListener : BDLocationListener {

        override fun onReceiveLocation(location: BDLocation?) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                // Once onDestroy has cleared mMapView, late fixes from the client are dropped
                // here.
                return
            }

            // Coordinates equal to Double.MIN_VALUE are treated as a failed fix. The dialog
            // appears only if the network is also inactive and not shown before, and the fix is
            // dropped in every case.
            if(location.latitude == java.lang.Double.MIN_VALUE || location.longitude == java.lang.Double.MIN_VALUE) {
                if(!hasShowFailDialog && !NetworkUtil.isNetworkActive(context)) {
                    hasShowFailDialog = true
                    showLocFailDialog()
                }
                return
            }

            mMyCurrentLat = location.latitude
            mMyCurrentLon = location.longitude
            mMyCurrentAccuracy = location.radius
            mMyCurrentCity = location.city
            // Every valid fix replaces the fallback target that tryToSendLocation uses when no
            // list row is selected.
            mTargetLocation = LocationContent("[位置]", location.addrStr, location.latitude,
                    location.longitude, location.province, location.city, location.district, location.street,
                    location.streetNumber)

            val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(mMyCurrentDirection.toFloat())// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap.setMyLocationData(locData)
            // Passing true makes the first fix also fill the list with places around the user.
            if (isFirstLoc) {
                isFirstLoc = false
                val ll = LatLng(location.latitude, location.longitude)
                animateToTarget(ll, true)
            }
        }
    }

    private inner class MapStatusChangeListener : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeStart(mapStatus: MapStatus) {

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus, i: Int) {

        }

        override fun onMapStatusChange(mapStatus: MapStatus) {

        }

        /**
         * Example: tapping a row calls animateToTarget, which clears isChangeByDrag. When that
         * animation finishes, this callback skips the search and sets the flag back, so only the
         * next user drag searches around the new center.
         */
        override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
            val target = mapStatus.target
            target?.let {
                if (isChangeByDrag && mCanSelect) {
                    searchNearby(target)
                }

                if (!isChangeByDrag) {
                    isChangeByDrag = true
                }
            }

        }
    }

    /**
     * Both buttons close the dialog and end with sendEmptyLocation, so the activity finishes
     * whichever is chosen.
     */
    private fun showLocFailDialog() {
        AlertBuilder.buildAlert(context!!,
                "您的手机目前未开启定位服务，如要开启，请至设置开启定位服务功能",
                "无法定位",
                Pair("确定", {
                    DialogUtil.hideDialog(it)
                    try {
                        startActivity(SettingIntent.obtainSettingIntent(context!!))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs in finally, so the empty result is sent even if the settings screen
                        // cannot be opened.
                        sendEmptyLocation()
                    }
                }),
                Pair("取消", {
                    DialogUtil.hideDialog(it)
                    sendEmptyLocation()
                }), closeImmed = true)
    }

    private fun sendEmptyLocation() {
        // Both coordinates are set to -1.0 in place of a real fix before the result is returned.
        val locationEmpty = LocationContent()
        locationEmpty.locationX = -1.0
        locationEmpty.locationY = -1.0
        sendLocation(locationEmpty)
    }

    /**
     * False only between an animateToTarget call and the next finished map status change; true
     * means the next finished change came from the user.
     */
    private var isChangeByDrag = true

    /**
     * 动画至目标点
     * @param latLng 目标点
     * @param searchNearBy 是否需要搜索周边信息
     */
    private fun animateToTarget(latLng: LatLng, searchNearBy: Boolean) {
        // Must be cleared before the animation starts so the status-finish callback can tell this
        // move from a drag.
        isChangeByDrag = false

        if(searchNearBy) {
            searchNearby(latLng)
        }

        val builder = MapStatus.Builder().target(latLng).zoom(18f)
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    private fun searchNearby(latLng: LatLng) {
        mProgressBar.visibility = View.VISIBLE
        mRecyclerLocation.visibility = View.INVISIBLE

        // Only the newest helper is kept; the old one is destroyed before a new search begins.
        if(mNearbySearchHelper != null) {
            mNearbySearchHelper!!.destroy()
            mNearbySearchHelper = null
        }
        mNearbySearchHelper = NearbySearchHelper()
        mNearbySearchHelper!!.searchNearBy(latLng)
        mNearbySearchHelper!!.setOnNearBySearchResultListener(object : NearbySearchHelper.OnNearBySearchResultListener {
            override fun onNearByResult(locationResultList: List<LocationContent>) {

                // The spinner shown at the start of the search is hidden and the list shown again
                // once results arrive.
                mProgressBar.visibility = View.INVISIBLE
                mRecyclerLocation.visibility = View.VISIBLE

                mLocationAdapter.refreshList(locationResultList)
                // Preselecting the first row means tryToSendLocation sends that place unless the
                // user taps another.
                mLocationAdapter.selectPos(0)
            }
        })

    }

    /**
     * Created lazily on first use in initView, so context is already attached when it is built.
     */
    private val mLocationAdapter: LocationAdapter by lazy {
        LocationAdapter(context!!)
    }


    override fun onPause() {
        super.onPause()
        // The map view follows the fragment's pause and resume as its lifecycle requires.
        mMapView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
        // Registered on every resume and unregistered in onStop.
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI)
    }

    override fun onStop() {
        super.onStop()
        mSensorManager.unregisterListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown stops location updates and detaches listeners before destroying the map view.
        // It then clears mMapView, which makes any later fix return early.
        hideSendingDialog()
        mLocClient.unRegisterLocationListener(mMyLocationListener)
        mLocClient.stop()
        mBaiduMap.isMyLocationEnabled = false
        mBaiduMap.setOnMapStatusChangeListener(null)
        if (mMapView != null) {
            mMapView!!.onDestroy()
            mMapView = null
        }
        mNearbySearchHelper?.destroy()
        mAddressDetailHelper?.destroy()

        // Pairs with registerReceiver in onCreate.
        activity!!.unregisterReceiver(mReceiver)
    }

    /**
     * 尝试发送位置信息，定位信息可能没有详细地址等细节，在发送前需要补足
     */
    fun tryToSendLocation() {
        // Precedence: the selected list row first, then the last valid fix; if neither exists,
        // only a toast is shown.
        var resultLocation: LocationContent? = mLocationAdapter.selectedItem

        if (resultLocation == null) {
            resultLocation = mTargetLocation
        }

        if (resultLocation == null) {
            toast(context!!, "当前未获取到定位信息")
            return
        }

        val content: LocationContent
        // Places that already carry address details are sent at once; otherwise a reverse lookup
        // fills them in first.
        if (resultLocation.isContainDetail) {
            val locationContent = resultLocation
            sendLocation(locationContent)
        } else {
            content = resultLocation

            mAddressDetailHelper = AddressDetailHelper()
            mAddressDetailHelper!!.searchAddressDetail(LatLng(content.locationX,
                    content.locationY))
            // The start callback shows the sending dialog; the result callback hides it, copies
            // province, city, district, street and street number into the content (district into
            // conty), and then sends it.
            mAddressDetailHelper!!.setOnAddressDetailResultListener(object : AddressDetailHelper.OnAddressDetailResultListener {
                override fun onAddressDetailStart() {
                    showSendingDialog()
                }

                override fun onAddressDetailResult(province: String?, city: String?, district: String?, street: String?,
                                                   streetNumber: String?) {
                    hideSendingDialog()
                    content.province = province
                    content.city = city
                    content.conty = district
                    content.thoroughfare = street
                    content.subThoroughfare = streetNumber
                    sendLocation(content)
                }
            })
        }
    }

    private fun showSendingDialog() {
        // Any dialog still showing is dismissed first, so only one loading dialog is tracked at a
        // time.
        if(mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
        }
        mLoadingDialog = AppUtil.showLoading(context, "正在发送...")
    }

    private fun hideSendingDialog() {
        if(mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
            mLoadingDialog = null
        }
    }

    private fun sendLocation(locationContent: LocationContent) {
        // Reuses the activity's launching intent when there is one, so the result carries its
        // extras along with the JSON under "extra_result_data".
        val intent = activity?.intent ?: Intent()
        intent.putExtra("extra_result_data", locationContent.toJson())
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //地址搜索结果返回
        if(resultCode == Activity.RESULT_OK && data != null) {
            val locationContent = data.getSerializableExtra("extra_result_data") as LocationContent
            val currentTarget = LatLng(locationContent.locationX, locationContent.locationY)
            // Unlike a list tap, a searched place passes true, so the list is rebuilt around it.
            animateToTarget(currentTarget, true)
        }
    }

    private inner class SDKReceiver : BroadcastReceiver() {

        /**
         * Shows a short toast for the two SDK broadcast actions registered in registerReceiver;
         * other actions are ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {

            val s = intent.action
            if (s == "permission check error") {
                Toast.makeText(activity!!.applicationContext, "key 验证出错! 错误码 :"
                        + intent.getIntExtra("error_code", 0)
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show()
            } else if (s == "network error") {
                Toast.makeText(activity!!.applicationContext, "网络出错", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {

        private val TAG = "LocationChoiceFragment"

        private val ARG_CAN_SELECT = "canselect"

        /**
         * Pass 1 to let the user drag, search and choose; any other value opens a view-only map of
         * the current position.
         */
        fun newInstance(canSelect: Int): LocationChoiceFragment {
            val fragment = LocationChoiceFragment()
            val args = Bundle()
            args.putInt(ARG_CAN_SELECT, canSelect)
            fragment.arguments = args
            return fragment
        }
    }
}
