package com.belmerex.api.upload;

/**
 * Course of one file upload. Result gets code 0 and the server's answer on success, a negative
 * code and a message otherwise.
 */
public interface OnUploadFileResult {
    void onStart();

    void onProgress(int progress);

    void Result(int code, String result);

    void onUploadAddress(UploadAddress uploadAddress);

    void onTaskId(String taskId);
}
