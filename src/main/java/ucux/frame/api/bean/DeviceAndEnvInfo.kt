package ucux.frame.api.bean

/**
 * 设备及环境信息，sent as JSON with the ad requests.
 */
class DeviceAndEnvInfo {
    var DevInfo: DeviceInfo? = null
    var EnvInfo: UserEnvInfo? = null
}
