package ucux.frame.network;

import ms.frame.network.MSApiResult;

/**
 * API结果基类
 */
public class ApiResult<T> extends MSApiResult<T> {

}
