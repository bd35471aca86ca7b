package ucux.app.flavors

import android.support.annotation.BoolRes
import android.support.annotation.StringRes

import com.fenrovio.util.orDefault

import ucux.app.App
import ucux.app.R
import ucux.lib.config.PFConfigs
import ucux.mdl.common.CommonSupport

object PFConfigsImpl : PFConfigs {

    /**
     * Both helpers resolve through the application's Resources; an id with no matching resource
     * throws Resources.NotFoundException instead of falling back to a default.
     */
    private fun getString(@StringRes id: Int): String = App.instance.resources.getString(id)
    private fun getBoolean(@BoolRes id: Int) = App.instance.resources.getBoolean(id)

    override fun getApplicationId(): String = "com.coinsight.xyq"

    /**
     * Resolved on first access and then cached for the process lifetime, unlike the getters below,
     * which re-read resources each call.
     */
    override val appName: String by lazy { getString(R.string.app_name) }
    override val appLiteName: String by lazy { getString(R.string.app_name_lite) }
    override val appEnName: String by lazy { getString(R.string.app_name_en) }
    override fun getAppCopyRight(): String = CommonSupport.biz.getCopyright().orEmpty()
    override fun getAppIntroductionUrl(): String = getString(R.string.url_introduction)
    override fun getAppServiceTel(): String = getString(R.string.app_service_tel)
    override fun getAppUserCode(): String = getString(R.string.app_user_code)
    /**
     * Reuses the English app name as the root directory name, so editing app_name_en also changes
     * this value.
     */
    override fun getDirRoot(): String = appEnName

    override val appUriSchema: String by lazy { getString(R.string.app_schema) }
    override fun getAppUriSchemaUrlPre(): String = getString(R.string.url_schema_pre)
    override fun getAppUrlHelp(): String = getString(R.string.url_help)
    /**
     * Overrides only to delegate to the PFConfigs default; no resource is read here.
     */
    override fun getAppUrlService(): String =  super.getAppUrlService()
    override fun getAppUrlAgreement(): String = getString(R.string.url_agreement)

    override fun isRecentPMListPriority(): Boolean = CommonSupport.biz.isRecentPMListPriority()

    /**
     * Read as an integer resource rather than parsed from a string.
     */
    override fun getAppId(): Int = App.instance.resources.getInteger(R.integer.env_config_app_id)
    override val appCloudId: String by lazy { getString(R.string.env_config_app_cloud_id) }

    /**
     * One resource per environment (dev, test, prd); this object returns each on request and does
     * not choose between them.
     */
    override fun getDevAppSecret(): String = getString(R.string.env_config_app_secret_dev)
    override fun getTestAppSecret(): String  = getString(R.string.env_config_app_secret_test)
    override fun getPrdAppSecret(): String = getString(R.string.env_config_app_secret_prd)

    /**
     * toLongOrNull gives 2100L for "2100" but null for "" or "12ab", and that null is passed to
     * orDefault(0); the test and prd getters parse the same way.
     */
    override fun getDevXGAccessId(): Long = getString(R.string.env_config_xg_access_id_dev).toLongOrNull().orDefault(0)
    override fun getDevXGAccessKey(): String = getString(R.string.env_config_xg_access_key_dev)
    override fun getDevXGSecretKey(): String = getString(R.string.env_config_xg_secret_key_dev)

    override fun getTestXGAccessId(): Long = getString(R.string.env_config_xg_access_id_test).toLongOrNull().orDefault(0)
    override fun getTestXGAccessKey(): String = getString(R.string.env_config_xg_access_key_test)
    override fun getTestXGSecretKey(): String = getString(R.string.env_config_xg_secret_key_test)

    override fun getPrdXGAccessId(): Long = getString(R.string.env_config_xg_access_id_prd).toLongOrNull().orDefault(0)
    override fun getPrdXGAccessKey(): String = getString(R.string.env_config_xg_access_key_prd)
    override fun getPrdXGSecretKey(): String = getString(R.string.env_config_xg_secret_key_prd)

    override fun getAppContactBookMenuName(): String = getString(R.string.menu_name_contact_book)
    override fun getBrowserUserAgent(): String = getString(R.string.app_browser_agent)
    override fun getTencentMTAKey(): String = getString(R.string.env_config_tencent_mta_key)

    override fun getWxAppId(): String = getString(R.string.env_config_wx_app_id)
    override fun getQqAppId(): String = getString(R.string.env_config_qq_app_id)
    override fun getHuaweiPushId(): String = getString(R.string.env_config_huawei_push_id)

    override fun getScreenCastAppId(): String = getString(R.string.screen_cast_app_id)
    /**
     * Reads the resource named screen_cast_app_secret, so the app key returned here is that secret
     * string.
     */
    override fun getScreenCastAppKey(): String = getString(R.string.screen_cast_app_secret)
}
