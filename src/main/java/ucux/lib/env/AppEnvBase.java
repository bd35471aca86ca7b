/*
 * Models a server environment: a site plus the secret, push account and database name prefix that
 * go with it. instance maps an AppEnvType to one lazily created object per type, a Fixed for DEV,
 * TEST and PRD and an AppEnvDef for DEF. URL getters join service paths onto getWebSite. Secrets
 * and push values come from the flavor configuration through pf, so LibApp must already be
 * created.
 */
package ucux.lib.env;

import ucux.lib.LibApp;
import ucux.lib.config.PFConfigs;

/**
 * 运行环境：服务器地址、应用密钥、推送账号和数据库名前缀。
 * <p>
 * Every address is built from {@link #getWebSite()} when it is asked for, so a changed site (the
 * custom server of {@link AppEnvDef}) is used by the next request. One object per type is kept.
 */
public abstract class AppEnvBase {

    /**
     * preUrl appends this after each service path, so every service root ends with it and has no
     * trailing slash.
     */
    private static final String API_VERSION = "v3";

    private static AppEnvBase dev;
    private static AppEnvBase test;
    private static AppEnvBase prd;
    private static AppEnvDef def;

    /**
     * synchronized keeps two threads from creating two objects of one type. A null type throws
     * NullPointerException at the switch.
     */
    public static synchronized AppEnvBase instance(AppEnvType type) {
        switch (type) {
            case DEV:
                if (dev == null) dev = new Fixed(AppEnvType.DEV);
                return dev;
            case TEST:
                if (test == null) test = new Fixed(AppEnvType.TEST);
                return test;
            case DEF:
                // AppEnvDef's field initializer calls instance(PRD) while this lock is held. Java
                // monitors are reentrant, so that nested call goes through.
                if (def == null) def = new AppEnvDef();
                return def;
            case PRD:
            default:
                if (prd == null) prd = new Fixed(AppEnvType.PRD);
                return prd;
        }
    }

    /**
     * 服务器站点，如 https://www.app-host.example（不以 / 结尾）
     */
    public abstract String getWebSite();

    public abstract AppEnvType getEnvType();

    /**
     * 环境说明，显示在登录按钮上（正式环境为空）
     */
    public abstract String getDesc();

    public abstract String getAppSecret();

    public abstract long getPushID();

    public abstract String getPushKey();

    public abstract String getDbNamePre();

    public int getAppID() {
        return pf().getAppId();
    }

    /**
     * 接口根地址，以 / 结尾
     */
    public String getBaseUrl() {
        // With site X, this gives X/ and getAuthPreUrl gives X/auth/v3.
        return getWebSite() + "/";
    }

    /**
     * Builds base, path, a slash, then the version. For example, getSnsPreUrl on site X gives
     * X/sns/v3.
     */
    private String preUrl(String path) {
        return getBaseUrl() + path + "/" + API_VERSION;
    }

    public String getBasePreUrl() {
        return preUrl("base");
    }

    public String getAuthPreUrl() {
        return preUrl("auth");
    }

    /**
     * Paths handed to it start with "MP/".
     */
    public String getMpPreUrl() {
        // Unlike the other service roots, this one carries no version segment.
        return getBaseUrl();
    }

    public String getSnsPreUrl() {
        return preUrl("sns");
    }

    public String getInfoPreUrl() {
        return preUrl("info");
    }

    public String getFBlogPreUrl() {
        return preUrl("fblog");
    }

    public String getPublicPreUrl() {
        return preUrl("public");
    }

    public String getPMPreUrl() {
        return preUrl("pm");
    }

    public String getCommentPreUrl() {
        return preUrl("comment");
    }

    /**
     * These web page addresses are built directly on the site, without the trailing slash of
     * getBaseUrl or a version.
     */
    public String getSubscribeServiceUrl() {
        return getWebSite() + "/mp/service";
    }

    public String getQuestionnaire() {
        return getWebSite() + "/questionnaire";
    }

    public String getCorrelationUrl() {
        return getWebSite() + "/correlation";
    }

    public String getHomeWebPageUrl() {
        return getWebSite() + "/home";
    }

    public String getDNSTaskDetailUrl() {
        return getWebSite() + "/dns/task";
    }

    public String getDNSSubTaskDetailUrlStu() {
        return getWebSite() + "/dns/subtask/student";
    }

    public String getDNSSubTaskDetailUrlTeac() {
        return getWebSite() + "/dns/subtask/teacher";
    }

    /**
     * Package-private so AppEnvDef can reach the flavor configuration. Each call looks LibApp up
     * again, which throws IllegalStateException before onCreate.
     */
    static PFConfigs pf() {
        return LibApp.instance().getPfConfigs();
    }

    /**
     * 开发、测试、正式环境：固定站点，密钥和推送账号取自渠道配置
     */
    private static final class Fixed extends AppEnvBase {
        /**
         * instance only creates Fixed for DEV, TEST and PRD, so PRD is the type that takes every
         * default branch below.
         */
        private final AppEnvType type;

        Fixed(AppEnvType type) {
            this.type = type;
        }

        @Override
        public String getWebSite() {
            switch (type) {
                case DEV:
                    return "https://dev.app-host.example";
                case TEST:
                    return "https://test.app-host.example";
                default:
                    return "https://www.app-host.example";
            }
        }

        @Override
        public AppEnvType getEnvType() {
            return type;
        }

        @Override
        public String getDesc() {
            switch (type) {
                case DEV:
                    return "(开发版)";
                case TEST:
                    return "(测试版)";
                default:
                    return "";
            }
        }

        @Override
        public String getAppSecret() {
            switch (type) {
                case DEV:
                    return pf().getDevAppSecret();
                case TEST:
                    return pf().getTestAppSecret();
                default:
                    return pf().getPrdAppSecret();
            }
        }

        @Override
        public long getPushID() {
            // The push id and key come from the flavor set that matches the type.
            switch (type) {
                case DEV:
                    return pf().getDevXGAccessId();
                case TEST:
                    return pf().getTestXGAccessId();
                default:
                    return pf().getPrdXGAccessId();
            }
        }

        @Override
        public String getPushKey() {
            switch (type) {
                case DEV:
                    return pf().getDevXGAccessKey();
                case TEST:
                    return pf().getTestXGAccessKey();
                default:
                    return pf().getPrdXGAccessKey();
            }
        }

        @Override
        public String getDbNamePre() {
            // Each environment gets its own prefix, so databases of different environments get
            // different names.
            switch (type) {
                case DEV:
                    return "ux_dev_";
                case TEST:
                    return "ux_test_";
                default:
                    return "ux_";
            }
        }
    }
}
