package com.belmerex.api.upload;

/**
 * Progress of a long job, in percent.
 */
public interface OnProgressStatus {
    void OnProgressStatus(float progress);
}
