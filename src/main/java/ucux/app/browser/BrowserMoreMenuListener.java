package ucux.app.browser;

/**
 * 页面设置浏览器“更多”菜单的类型：0 不显示，1 简单菜单，2 全部菜单
 */
public interface BrowserMoreMenuListener {
    void setMoreMenuType(String menuType);
}
