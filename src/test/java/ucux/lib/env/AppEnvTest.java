/*
 * Checks that every AppEnvType maps back from getValue() through valueOf(int), and that an unknown
 * value such as 99 gives PRD.
 */
package ucux.lib.env;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AppEnvTest {

    @Test
    public void storedEnvironmentValueMapsBackAndUnknownMeansRelease() {
        for (AppEnvType type : AppEnvType.values()) {
            assertSame(type, AppEnvType.valueOf(type.getValue()));
        }
        assertSame(AppEnvType.PRD, AppEnvType.valueOf(99));
    }
}
