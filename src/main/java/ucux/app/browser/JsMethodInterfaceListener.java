package ucux.app.browser;

/**
 * 网页通过 JS 对象 insight 调用的本地方法
 */
public interface JsMethodInterfaceListener {
    /**
     * 网页给出要分享的内容（WebPageContent 的 JSON，或网页地址）
     */
    void ShareWebPageContent(String content);

    /**
     * 网页给出插件内容（JSON）
     */
    void getPluginContent(String json);
}
