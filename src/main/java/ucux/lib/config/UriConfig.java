package ucux.lib.config;

/**
 * 应用内链接协议
 */
public class UriConfig {

    /**
     * Lower case: callers match it against lower-cased urls.
     */
    public static final String SCHEMA = "ucux://";
}
