/*
 * A single custom environment whose site is the public WEB_SITE field, which starts at the
 * production site and can change at runtime. Its secret is the static APP_SECRET or, while that is
 * null, the production secret. Its push id and key are production's.
 */
package ucux.lib.env;

/**
 * 自定义服务器环境：站点由登录页长按输入(WEB_SITE)，密钥沿用最近一次切换到的环境(APP_SECRET)
 */
public class AppEnvDef extends AppEnvBase {

    /**
     * Secret of the environment chosen last; the release secret until one is chosen.
     */
    public static String APP_SECRET;

    /**
     * 自定义站点地址，如 http://192.168.1.10:8080；默认为正式站点
     */
    public String WEB_SITE = AppEnvBase.instance(AppEnvType.PRD).getWebSite();

    /**
     * Package-private: objects come from AppEnvBase.instance(DEF), which keeps one.
     */
    AppEnvDef() {
    }

    @Override
    public String getWebSite() {
        return WEB_SITE;
    }

    @Override
    public AppEnvType getEnvType() {
        return AppEnvType.DEF;
    }

    @Override
    public String getDesc() {
        return "(自定义)";
    }

    @Override
    public String getAppSecret() {
        return APP_SECRET == null ? pf().getPrdAppSecret() : APP_SECRET;
    }

    @Override
    public long getPushID() {
        return pf().getPrdXGAccessId();
    }

    @Override
    public String getPushKey() {
        return pf().getPrdXGAccessKey();
    }

    @Override
    public String getDbNamePre() {
        return "ux_def_";
    }
}
