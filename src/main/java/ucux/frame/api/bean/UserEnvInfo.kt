package ucux.frame.api.bean

/**
 * 用户环境信息，part of DeviceAndEnvInfo.
 */
class UserEnvInfo {
    var income: Int = 0
    var gender: Int = 0
    var yob: Int = 0
    var age: Int = 0
    var userAgent: String? = null
    /** 经纬度信息 */
    var geo: String? = null
    var ip: String? = null
    /** 运营商 1 移动; 2 联通; 3 电信; 4 其他; 0 未知 */
    var isp: Int = 0
    var net: Int = 0
}
