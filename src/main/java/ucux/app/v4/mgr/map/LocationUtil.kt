/*
 * Requests one device location through the Baidu location SDK and hands it to a caller-supplied
 * callback as a LocationContent. registerLocationListener initialises the map SDK, attaches an
 * anonymous listener to a new LocationClient, configures and starts the client, and returns it.
 * The first fix delivered detaches that listener, so each call reaches the caller's callback once
 * per fix handled. hasLocationPermission is also consulted inside that callback to grade the fix.
 */
package ucux.app.v4.mgr.map

import android.Manifest
import android.content.Context
import android.support.v4.content.PermissionChecker

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer

import ucux.entity.content.LocationContent

class LocationUtil {

    interface LocationListener {

        fun onReceiveLocationFailed()

        fun onReceiveLocationSuccess(locationContent: LocationContent)
    }

    companion object {
        /**
         * True if either fine or coarse location is granted; one of the two is enough.
         */
        fun hasLocationPermission(ctx: Context): Boolean {
            return (PermissionChecker.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                    ==
                    PermissionChecker.PERMISSION_GRANTED
                    ||
                    PermissionChecker.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED)
        }

        /**
         * Results arrive through listener, not the return value; the returned client lets the
         * caller keep or stop it, and null means setup threw and onReceiveLocationFailed was
         * already called.
         */
        fun registerLocationListener(context: Context, listener:LocationUtil.LocationListener): LocationClient? {
            try {

                //初始化百度地图
                SDKInitializer.initialize( context.applicationContext )
                // Matches the coordinate type set on the client option below, so returned
                // coordinates and map coordinates use the same BD09LL system.
                SDKInitializer.setCoordType( CoordType.BD09LL )
                //定位
                val locClient = LocationClient( context )
                locClient.registerLocationListener( object : BDLocationListener {
                    override fun onReceiveLocation(location: BDLocation?) {
                        // Removed on the first callback so the repeating 1000 ms scan cannot
                        // report again to the same listener.
                        locClient.unRegisterLocationListener( this )
                        if (location == null) {
                            listener.onReceiveLocationFailed()
                            return
                        }
                        // A coordinate equal to Double.MIN_VALUE is treated as no fix and reported
                        // as a failure.
                        if (location.latitude == java.lang.Double.MIN_VALUE || location.longitude == java.lang.Double.MIN_VALUE) {
                            listener.onReceiveLocationFailed()
                            return
                        }
                        var locationContent = LocationContent("[位置]", location.addrStr, location.latitude, location.longitude,
                                location.province, location.city, location.district, location.street, location.streetNumber);

                        // EnableLoc becomes 2 only for a GPS or network fix while permission is
                        // held; any other fix type, or a missing permission, gives 1.
                        if ((location.locType == BDLocation.TypeGpsLocation ||
                                location.locType == BDLocation.TypeNetWorkLocation) && hasLocationPermission(context)) {
                            locationContent.EnableLoc = 2
                        }
                        else {
                            locationContent.EnableLoc = 1
                        }

                        listener.onReceiveLocationSuccess(locationContent)
                    }
                } )
                val option = LocationClientOption().apply {
                    setOpenGps( true )
                    setIsNeedAddress( true )
                    setCoorType( "bd09ll" )
                    // Requests a fix every 1000 ms, but the listener above detaches after the
                    // first one.
                    setScanSpan( 1000 )
                }

                locClient.setLocOption( option )
                locClient.start()
                return locClient

            } catch (e: Exception) {
                // Any exception during setup is reported as a failure and the method falls through
                // to return null.
                listener.onReceiveLocationFailed()
            }
            return null;
        }
    }
}
