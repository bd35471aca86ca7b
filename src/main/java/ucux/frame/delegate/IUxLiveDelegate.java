package ucux.frame.delegate;

/**
 * 直播模块交给应用的委托
 */
public interface IUxLiveDelegate extends ICommonDelegate {
}
