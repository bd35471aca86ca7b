/*
 * Describes what one build flavor supplies: names, contact and help details, the in-app link
 * schema, per-environment secrets and push credentials, and ids for third-party platforms. LibApp
 * subclasses return one instance through pfConfigs, and AppConfig and AppEnvBase read it from
 * there.
 */
package ucux.lib.config

/**
 * 渠道(flavor)配置：应用名称、地址、各环境的密钥和第三方平台的标识
 */
interface PFConfigs {

    fun getApplicationId(): String

    val appName: String
    val appLiteName: String
    val appEnName: String

    fun getAppCopyRight(): String
    fun getAppIntroductionUrl(): String
    fun getAppServiceTel(): String
    fun getAppUserCode(): String

    /**
     * 应用在存储卡上的根目录名
     */
    fun getDirRoot(): String

    val appUriSchema: String
    fun getAppUriSchemaUrlPre(): String
    fun getAppUrlHelp(): String

    /**
     * 服务条款地址；渠道未单独提供时即为用户协议地址
     */
    fun getAppUrlService(): String = getAppUrlAgreement()

    fun getAppUrlAgreement(): String

    /**
     * 选择聊天对象时是否优先显示最近会话
     */
    fun isRecentPMListPriority(): Boolean

    fun getAppId(): Int
    val appCloudId: String

    /**
     * AppEnvBase.Fixed picks one of these three by environment type, while AppEnvDef falls back to
     * the Prd secret.
     */
    fun getDevAppSecret(): String
    fun getTestAppSecret(): String
    fun getPrdAppSecret(): String

    /**
     * Three parallel sets, one per fixed environment. The access id and key are read by
     * AppEnvBase.Fixed and AppEnvDef, and the secret keys are not read there.
     */
    fun getDevXGAccessId(): Long
    fun getDevXGAccessKey(): String
    fun getDevXGSecretKey(): String

    fun getTestXGAccessId(): Long
    fun getTestXGAccessKey(): String
    fun getTestXGSecretKey(): String

    fun getPrdXGAccessId(): Long
    fun getPrdXGAccessKey(): String
    fun getPrdXGSecretKey(): String

    fun getAppContactBookMenuName(): String
    fun getBrowserUserAgent(): String
    fun getTencentMTAKey(): String

    fun getWxAppId(): String
    fun getQqAppId(): String
    fun getHuaweiPushId(): String

    fun getScreenCastAppId(): String
    fun getScreenCastAppKey(): String
}
