// Stands in for the Lelink screen-cast SDK: the app id and secret the SDK is set up with (no
// service checks them here).
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    public static class LelinkSettingBuilder {
        public LelinkSettingBuilder(String appId, String appSecret) {
        }

        public LelinkSetting build() {
            return new LelinkSetting();
        }
    }
}
