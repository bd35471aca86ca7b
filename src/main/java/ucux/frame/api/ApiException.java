/*
 * Checked exception that carries the ApiResult from a failed API call and uses its message as the
 * exception message.
 */
package ucux.frame.api;

import ucux.frame.network.ApiResult;

public class ApiException extends Exception{
	private static final long serialVersionUID = 1L;
	
	ApiResult apiResult;
    public ApiException(ApiResult apiResult){
        super(apiResult.getMsg());
        this.apiResult = apiResult;
    }
    
    public ApiResult getApiResult(){
    	return this.apiResult;
    }
    
    public String getApiMessage(){
    	// Returns an empty string when no result is held, instead of null.
    	return apiResult == null ? "" : apiResult.getMsg();
    }
}
