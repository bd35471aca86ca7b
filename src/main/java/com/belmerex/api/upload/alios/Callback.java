/*
 * Generic pair of outcome callbacks for an OSS request. Success receives the request with its
 * result, and failure receives the request with both the client and the service exception.
 */
package com.belmerex.api.upload.alios;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Outcome of an OSS transfer.
 */
public interface Callback<Request, Result> {
    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
