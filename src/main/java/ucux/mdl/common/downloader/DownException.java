/*
 * Runtime exception for download failures that carries either an error code or a wrapped cause,
 * and builds a user-facing Chinese message from whichever it has.
 */
package ucux.mdl.common.downloader;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

class DownException extends RuntimeException {

    private static final long serialVersionUID = 6614831378835199808L;

    static final int ERROR_CREATE_FILE_FAIL = 0x01;
    static final int ERROR_FILE_HAS_EXISTED = 0x02;
    static final int ERROR_SERVER_404 = 0x04;
    static final int ERROR_CLIENT_NETWORLD = 0x05;

    public int code = -1;

    DownException(int code) {
        this.code = code;
    }

    DownException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getMessage() {
        String message;
        switch (code) {
            case ERROR_CREATE_FILE_FAIL:
                message = "创建文件失败";
                break;
            case ERROR_FILE_HAS_EXISTED:
                message = "文件已经存在";
                break;
            // Codes without a fixed text, including the default -1 of a wrapped cause, fall
            // through to a message derived from the cause.
            default:
                message = processMessage(this);
                break;

        }
        return message;
    }

    /**
     * A ClientException cause reads as a network problem. A ServiceException reads as a missing
     * file on 404, or otherwise as a server error with its status. Any other cause uses
     * RuntimeException's own message.
     */
    private String processMessage(Throwable throwable) {
        String message;
        Throwable cause = throwable.getCause();
        if (cause instanceof ClientException) {
            message = "请检查网络环境";
        } else if (cause instanceof ServiceException) {
            ServiceException se = (ServiceException) cause;
            if (se.getStatusCode() == 404) {
                message = "下载文件不存在";
            } else {
                message = "服务器异常:" + se.getStatusCode();
            }
        } else {
            message = super.getMessage();
        }
        return message;
    }

}
