package ucux.lib.config;

/**
 * 应用内链接协议
 */
public class UriConfig {

    /**
     * Lower case: callers match it against lower-cased urls.
     */
    public static final String SCHEMA = "ucux://";

    /** A web page that opens the schema url it is given (url-encoded) in the app. */
    public static final String SCHEMA_URL_PRE = "https://www.app-host.example/open?url=";

    /** Title of a shared contact, group or account card. */
    public static final String VCARD_TITLE = "名片";
}
