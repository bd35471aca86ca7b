/*
 * Holds device details as nullable strings, except platform and devType, which are ints defaulting
 * to 0. Property names are lower camel case, unlike DeviceApiModel's.
 */
package ucux.frame.api.bean

/**
 * 设备信息，part of DeviceAndEnvInfo.
 */
class DeviceInfo {
    var imei: String? = null
    var mac: String? = null
    var os: String? = null
    var platform: Int = 0
    var devType: Int = 0
    var brand: String? = null
    var model: String? = null
    var resolution: String? = null
    var screenSize: String? = null
    var language: String? = null
    var density: String? = null
    var androidID: String? = null
    var sdkUID: String? = null
}
