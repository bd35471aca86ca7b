/*
 * Gathers device and environment details from Android system services and builds the request beans
 * that carry them. The identifier properties are lazy, so each is read once per process, and a
 * read that throws is stored as an empty string; sdkUid hashes the three together.
 * createDeviceBean feeds createAppLogBean. createDeviceAndEnvInfo builds the fuller report, which
 * getDeviceAndEnvInfo keeps behind a soft reference, so it is rebuilt only after the garbage
 * collector clears it.
 */
package ucux.frame.api.bean

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import com.fenrovio.android.util.getNetworkType
import com.fenrovio.toMd5

import java.io.UnsupportedEncodingException
import java.lang.ref.SoftReference
import java.security.NoSuchAlgorithmException
import java.util.Locale

import ucux.core.util.getMobileName
import ucux.core.util.getOsVersionCode
import ucux.core.util.uuid
import ucux.frame.FrameApp
import ucux.frame.bean.AppLog
import ucux.frame.bean.AppLogFile
import ucux.mgr.cache.PBCache

object ApiBeanCreator {
    /**
     * 设备环境信息的软引用缓存
     */
    private var mDeviceAndEnvInfoSoft: SoftReference<DeviceAndEnvInfo>? = null

    /**
     * 国际移动设备身份码,取自TelephonyManager实例
     */
    val imei by lazy {
        // Any failure, such as a missing permission, is printed, and the empty string becomes the
        // cached value for the rest of the process.
        try {
            val manager = FrameApp.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.deviceId
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Android设备ID,取自设备
     */
    val androidId by lazy {
        try {
            Settings.Secure.getString(FrameApp.instance().contentResolver,
                    Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 网卡硬件地址号,取自当前连接的WIFIInfo实例
     */
    val mac by lazy {
        try {
            val wifi = FrameApp.instance().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.connectionInfo
            info.macAddress
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * SDK采集获取的唯一标识,由IMEI、Android ID、MAC拼接起来进行MD5加密获取到。
     */
    val sdkUid: String by lazy {
        (imei + androidId + mac).toMd5()
    }


    /**
     * 创建DeviceApiModel对象。
     */
    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun createDeviceBean(): DeviceApiModel {
        // Each call builds a new bean and rereads the package info, device name, serial and push
        // token; nothing here is cached.
        val bean = DeviceApiModel()
        bean.DevType = 3
        //#DevicePlatform 设备类型。1 桌面其它，2 Windows，3 Android，4 iOS
        val packInfo = FrameApp.instance().packageManager
                .getPackageInfo(FrameApp.instance().packageName, 0)
        bean.AppVer = packInfo.versionName

        bean.DevName = getMobileName()

        // Name and model both take the same getMobileName value.
        bean.DevModel = getMobileName()
        bean.DevSN = uuid(FrameApp.instance())
        bean.DevOSVer = getOsVersionCode()
        bean.PushUID = PBCache.getPushToken()
        return bean
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun createAppLogBean(logFiles: List<AppLogFile>?, ContactMsg: String, desc: String, modual: String): AppLog {
        val log = AppLog()
        log.Files = logFiles
        log.Device = createDeviceBean()
        log.Desc = desc
        log.ContactMsg = ContactMsg
        log.Modual = modual
        return log
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun createAppLogBean(ContactMsg: String, desc: String, modual: String): AppLog {
        // Same as the four-argument overload with no attached files, so Files ends up null.
        return createAppLogBean(null, ContactMsg, desc, modual)
    }

    /**
     * 新建或者获取单例的对象信息实例,该方法不主张进行传参直接使用已有结果，使用者切记按需设值。
     */
    fun getDeviceAndEnvInfo(): DeviceAndEnvInfo {
        // Reuses the cached instance while the soft reference still holds it; otherwise it builds
        // a new one and stores a fresh reference, so callers may share and alter one instance.
        return if (mDeviceAndEnvInfoSoft?.get() != null)
            mDeviceAndEnvInfoSoft!!.get()!!
        else
            createDeviceAndEnvInfo().run {
                mDeviceAndEnvInfoSoft = SoftReference(this)
                this
            }
    }

    /**
     * 新建对象信息实例
     */
    @SuppressLint("MissingPermission")
    fun createDeviceAndEnvInfo(): DeviceAndEnvInfo {
        val context = FrameApp.instance()
        val deviceAndEnvInfo = DeviceAndEnvInfo()
        val deviceInfo = DeviceInfo()
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Unlike the imei property, this reads deviceId on every build instead of once, and falls
        // back to an empty string on failure.
        deviceInfo.imei = try {
            manager.deviceId
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        deviceInfo.mac = mac
        deviceInfo.os = getOsVersionCode()
        deviceInfo.platform = 3
        deviceInfo.devType = 1
        deviceInfo.brand = Build.BRAND
        deviceInfo.model = Build.MODEL
        val dm = context.resources.displayMetrics
        // Height comes first, so a 1080 by 1920 portrait screen gives "1920_1080".
        deviceInfo.resolution = "${dm.heightPixels}_${dm.widthPixels}"
        // Formats to one decimal place, so a 5.507 inch diagonal becomes "5.5", using the default
        // locale's decimal separator.
        deviceInfo.screenSize = "%.1f".format(ApiBeanCreator.getScreenSizeOfDevice(context))
        deviceInfo.language = Locale.getDefault().language
        deviceInfo.density = dm.densityDpi.toString()
        deviceInfo.androidID = androidId
        deviceInfo.sdkUID = sdkUid//SDK采集获取的唯一标识
        deviceAndEnvInfo.DevInfo = deviceInfo

        val userEnvinfo = UserEnvInfo()
        userEnvinfo.income = 0//收入，设置默认值为0
        userEnvinfo.gender = 0//性别，设置默认值为0
        userEnvinfo.yob = 0//出生年份，设置默认值为0
        userEnvinfo.age = 0//年龄，设置默认值为0
        userEnvinfo.userAgent = ""//用户Useragent，设置默认值为空串
        userEnvinfo.geo = null//经纬度信息
        userEnvinfo.ip = ""//用户IP，设置为空串
        userEnvinfo.isp = ApiBeanCreator.getISP(context)
        // 将getNetworkType的结果转换为上报的网络类型值
        userEnvinfo.net = context.getNetworkType().run {
            when (this) {
                -1 -> 0
                0 -> 1
                1 -> 4
                else -> 5
            }
        }
        deviceAndEnvInfo.EnvInfo = userEnvinfo

        return deviceAndEnvInfo
    }

    /**
     * 获取设备物理尺寸（单位：英寸）
     */
    private fun getScreenSizeOfDevice(context: Context): Double {
        val dm = context.resources.displayMetrics
        // Pixels divided by dots per inch give inches per axis; for 1080 px at 400 dpi and 1920 px
        // at 400 dpi that is 2.7 and 4.8, and the diagonal is the square root of 7.29 plus 23.04,
        // about 5.51.
        val x = Math.pow((dm.widthPixels / dm.xdpi).toDouble(), 2.0)
        val y = Math.pow((dm.heightPixels / dm.ydpi).toDouble(), 2.0)
        return Math.sqrt(x + y)
    }

    /**
     * Classifies the SIM operator code into the ISP values listed below; several codes share value
     * 1, and any code not listed gives 4.
     */
    private fun getISP(context: Context): Int {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = tm.simOperator
        /**
         * ISP  运营商  1 移动; 2 联通; 3 电信; 4 其他;0:未知
         * *  中国移动: 460 00  中国联通: 460 01 中国电信: 460 03
         */
        val isp: Int = when (simOperator) {
            // A null operator code is reported as 0, unknown.
            null -> 0
            "46000" -> 1
            "46001" -> 2
            "46002" -> 1
            "46003" -> 3
            "46007" -> 1
            else -> 4
        }
        return isp
    }
}
