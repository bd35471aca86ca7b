package ucux.lib.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AppEnvTest {

    @Test
    public void customServerOfTheLoginScreenIsTheApiBaseUrl() {
        // what the login screen's long press does with the typed address
        AppEnvDef env = (AppEnvDef) AppEnvBase.instance(AppEnvType.DEF);
        env.WEB_SITE = "http://127.0.0.1:8080";

        // the environment is looked up again by type (AppData, the login screen)
        AppEnvBase again = AppEnvBase.instance(AppEnvType.DEF);
        assertSame(env, again);
        assertEquals("http://127.0.0.1:8080/", again.getBaseUrl());
        assertEquals("http://127.0.0.1:8080/base/v3", again.getBasePreUrl());
        assertEquals(AppEnvType.DEF, again.getEnvType());
    }

    @Test
    public void releaseEnvironmentUsesTheAppsOwnSite() {
        AppEnvBase prd = AppEnvBase.instance(AppEnvType.PRD);
        assertEquals("https://www.app-host.example/", prd.getBaseUrl());
        assertEquals("https://www.app-host.example/comment/v3", prd.getCommentPreUrl());
    }

    @Test
    public void storedEnvironmentValueMapsBackAndUnknownMeansRelease() {
        for (AppEnvType type : AppEnvType.values()) {
            assertSame(type, AppEnvType.valueOf(type.getValue()));
        }
        assertSame(AppEnvType.PRD, AppEnvType.valueOf(99));
    }
}
