/*
 * Re-exports UriConfig.SCHEMA so web calls and in-app links share one prefix.
 */
package ucux.lib.config;

/**
 * 网页(JS)调用应用动作时使用的协议，与应用内链接协议相同，如 ucux://webview?action=back
 */
public class JsConfig {

    public static final String SCHEMA = UriConfig.SCHEMA;
}
