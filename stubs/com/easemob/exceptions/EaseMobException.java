// Stand-in for the Easemob chat SDK, which no registry serves: the error of a chat call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
