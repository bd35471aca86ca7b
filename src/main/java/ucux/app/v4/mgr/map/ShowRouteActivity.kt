/*
 * Opens a route or navigation screen in an installed map app, using a link whose query carries the
 * start and end points, the travel mode and the coordinate system. onCreate reads the link and
 * prefers the Baidu map app; if that is missing it uses the Amap app, and if neither is installed
 * it shows a short notice. The Baidu path parses both points, converts them or tells the SDK their
 * coordinate type, then opens a screen chosen by mode. The Amap path converts only the end point
 * and starts navigation through an androidamap URI. The activity finishes right after handing off,
 * so it never shows its own UI.
 */
package ucux.app.v4.mgr.map

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.navi.BaiduMapNavigation
import com.baidu.mapapi.navi.NaviParaOption
import com.baidu.mapapi.utils.CoordinateConverter
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan
import com.baidu.mapapi.utils.route.RouteParaOption

class ShowRouteActivity : Activity() {

    companion object {
        /**
         * These are the accepted values of the coordtype query parameter; any other value skips
         * every conversion in both setup methods.
         */
        private val COORD_TYPE_BD09LL = "bd09ll"
        private val COORD_TYPE_BD09MC = "bd09mc"
        private val COORD_TYPE_GCJ02 = "gcj02"
        private val COORD_TYPE_WGS84 = "wgs84"
        /**
         * These are the accepted values of the mode query parameter; only setupBaiduMap branches
         * on them, and an unmatched value opens nothing.
         */
        private val MODE_RIDING = "riding"
        private val MODE_WALKING = "walking"
        private val MODE_TRANSIT = "transit"
        private val MODE_DRIVING = "driving"
        private val MODE_NAVIGATION = "navigation"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val start: String
        val end: String
        val modeType: String
        val coordType: String
        // Any failure while reading the link, such as an intent with no data URI hitting the !!,
        // is rethrown as IllegalArgumentException and propagates out of onCreate.
        try {
            val data = intent.data!!
            // A missing startloc or endloc becomes the text "null" through toString, so the error
            // shows up later, when a setup method parses the numbers, not in this block.
            start = data.getQueryParameter("startloc").toString()
            end = data.getQueryParameter("endloc").toString()
            // The defaults are transit mode and bd09ll, so a link with only startloc and endloc
            // plans a recommended transit route in Baidu.
            modeType = data.getQueryParameter("mode")?.toString() ?: "transit"
            coordType = data.getQueryParameter("coordtype") ?: "bd09ll"

        } catch (ex: Exception) {
            throw IllegalArgumentException("协议传参错误")
        }

        when {
            // Baidu is checked first, so when both apps are installed the Amap branch is never
            // taken.
            isAvailable("com.baidu.BaiduMap") -> {
                setupBaiduMap(start, end, modeType, coordType)
            }
            isAvailable("com.autonavi.minimap") -> {
                setupGaoDeMap(start, end, modeType, coordType)
            }
            else -> {
                Toast.makeText(this, "您尚未安装百度或高德地图", Toast.LENGTH_SHORT).show()
            }
        }
        // The activity finishes in every branch, even after only the toast, so the map app opened
        // above stays in front.
        finish()
    }

    /**
     * Amap receives only the destination; for example, end "30.5,114.3" gives latitude 30.5 and
     * longitude 114.3, because the first number is always read as latitude.
     */
    private fun setupGaoDeMap(start: String, end: String, navModeType: String, coordType: String) {
        SDKInitializer.initialize(applicationContext)
        // The SDK's global coordinate type is set to GCJ02 before any conversion runs below.
        SDKInitializer.setCoordType(CoordType.GCJ02)
        val endArray = end.split(",")
        var endLatLng = LatLng(endArray[0].toDouble(), endArray[1].toDouble())
        try {
            when (coordType) {
                COORD_TYPE_BD09LL ->
                    endLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL).coord(endLatLng).convert()

                COORD_TYPE_BD09MC ->
                    endLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.BD09MC).coord(endLatLng).convert()

                // Input already in GCJ02 is passed through unchanged.
                COORD_TYPE_GCJ02 -> {

                }

                COORD_TYPE_WGS84 ->
                    endLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(endLatLng).convert()
            }
            // The app label is sent as sourceApplication, while dev and style are fixed strings
            // passed through as they are.
            goToNaviActivity(appName, endLatLng.latitude.toString(), endLatLng.longitude.toString(), "0", "2")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the app's display label from its string resource; any lookup failure is logged and
     * yields the empty string, which then goes into the Amap URI.
     */
    private val appName: String
        get() {
            var applicationName = ""
            try {
                val packageManager = this.packageManager
                val applicationInfo = packageManager.getPackageInfo(this.packageName, 0).applicationInfo
                val stringId = applicationInfo.labelRes
                applicationName = this.resources.getString(stringId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return applicationName
        }

    /**
     * Both points are parsed from "lat,lng" text; fewer than two parts or non-numeric text throws
     * out of onCreate, because nothing here catches it.
     */
    private fun setupBaiduMap(startValue: String, endValue: String, navModeType: String, coordType: String) {
        SDKInitializer.initialize(applicationContext)

        val startArray = startValue.split(",")
        val endArray = endValue.split(",")
        var startLatLng = LatLng(startArray[0].toDouble(), startArray[1].toDouble())
        var endLatLng = LatLng(endArray[0].toDouble(), endArray[1].toDouble())
        // bd09ll and gcj02 only tell the SDK how to read the raw points, while bd09mc and wgs84
        // convert both points and leave the SDK's coordinate type unset.
        when (coordType) {
            COORD_TYPE_BD09LL ->
                SDKInitializer.setCoordType(CoordType.BD09LL)

            COORD_TYPE_BD09MC -> {
                startLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.BD09MC).coord(startLatLng).convert()
                endLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.BD09MC).coord(endLatLng).convert()
            }

            COORD_TYPE_GCJ02 ->
                SDKInitializer.setCoordType(CoordType.GCJ02)

            COORD_TYPE_WGS84 -> {
                startLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(startLatLng).convert()
                endLatLng = CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(endLatLng).convert()
            }
        }
        when (navModeType) {
            // Transit uses the SDK's recommended bus strategy, while the driving branch below sets
            // no strategy.
            MODE_TRANSIT -> {
                val param = RouteParaOption()
                        .startPoint(startLatLng)
                        .endPoint(endLatLng)
                        .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way)
                BaiduMapRoutePlan.openBaiduMapTransitRoute(param, applicationContext)
            }

            MODE_RIDING -> {
                val param = NaviParaOption()
                        .startPoint(startLatLng)
                        .endPoint(endLatLng)
                BaiduMapNavigation.openBaiduMapBikeNavi(param, applicationContext)
            }

            MODE_WALKING -> {
                val param = NaviParaOption()
                        .startPoint(startLatLng)
                        .endPoint(endLatLng)
                BaiduMapNavigation.openBaiduMapWalkNavi(param, applicationContext)
            }

            // Navigation opens guidance through BaiduMapNavigation, whereas driving only shows a
            // planned route through BaiduMapRoutePlan.
            MODE_NAVIGATION -> {
                val param = NaviParaOption()
                        .startPoint(startLatLng)
                        .endPoint(endLatLng)
                BaiduMapNavigation.openBaiduMapNavi(param, applicationContext)

            }

            MODE_DRIVING -> {
                val param = RouteParaOption()
                        .startPoint(startLatLng)
                        .endPoint(endLatLng)
                BaiduMapRoutePlan.openBaiduMapDrivingRoute(param, applicationContext)
            }
        }

    }

    /**
     * Scans every installed package in turn for an exact package-name match.
     */
    private fun isAvailable(packageName: String): Boolean {
        val pm = this.packageManager
        val installedPackages = pm.getInstalledPackages(0)
        val result = installedPackages.firstOrNull { it.packageName == packageName }
        return result != null
    }

    // 通过 androidamap 协议调起高德地图导航
    private fun goToNaviActivity(sourceApplication: String, lat: String, lon: String, dev: String, style: String) {
        val uri = StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication)
        uri.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev)
                .append("&style=").append(style)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()))
        // Setting the package sends the intent only to the Amap app, not to any other handler of
        // the scheme.
        intent.`package` = "com.autonavi.minimap"
        startActivity(intent)
    }
}
