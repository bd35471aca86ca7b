package ucux.frame.delegate;

/**
 * 各模块委托的共同部分
 */
public interface ICommonDelegate {
    /**
     * 清除模块缓存的接口服务，下次使用时按当前环境重建
     */
    void clearApiService();
}
