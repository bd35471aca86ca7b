package com.belmerex.api;

/**
 * Result of an engine call: a code of BelmerexConstant (SUCCESS, ERROR...) and its data.
 */
public interface BelmerexEventHandler {
    void onBelmerexEventHandler(int code, Object data);
}
