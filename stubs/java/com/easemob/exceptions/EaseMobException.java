// Stands in for the EaseMob 2.x chat SDK: the error its calls throw.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
