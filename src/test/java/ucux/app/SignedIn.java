package ucux.app;

import ucux.entity.base.AccessToken;
import ucux.entity.relation.user.User;
import ucux.frame.api.BaseApi;
import ucux.frame.api.UserApi;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.PBCache;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/** Points the app at the stand-in server and signs an account in through the app's own API. */
public final class SignedIn {

    private SignedIn() {
    }

    /** Signed out, with the app pointed at the stand-in server. */
    public static void out(StandInApiServer server) {
        AppDataCache.instance().logout();
        AppEnvDef env = (AppEnvDef) AppEnvBase.instance(AppEnvType.DEF);
        env.WEB_SITE = server.webSite();
        PBCache.setLastLoginAppEnv(AppEnvType.DEF);
        AppDataCache.instance().setAppEnv(env);
        DelegateManager.instance().clearApi();
    }

    public static User as(StandInApiServer server, String code, String password) throws Exception {
        out(server);
        AccessToken token = BaseApi.getAccessToken(code, password).toBlocking().first();
        AppDataCache.instance().setAccessToken(token);
        User user = UserApi.getCurrentUserInfo().toBlocking().first();
        AppDataCache.instance().setUser(user);
        // as the login's own presenter does once signed in
        DBManager.instance().connect();
        return user;
    }
}
