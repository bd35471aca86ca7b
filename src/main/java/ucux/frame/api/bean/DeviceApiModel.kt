package ucux.frame.api.bean

/**
 * 设备信息：sent with sign-in, registration and app logs.
 */
class DeviceApiModel {
    /** 设备类型。1 桌面其它，2 Windows，3 Android，4 iOS */
    var DevType: Int = 0
    var AppVer: String? = null
    var DevName: String? = null
    var DevModel: String? = null
    var DevSN: String? = null
    var DevOSVer: String? = null
    var PushUID: String? = null
}
