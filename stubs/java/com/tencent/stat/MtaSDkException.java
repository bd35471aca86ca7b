// Stands in for Tencent MTA statistics: the error thrown when the statistics service can't start.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
