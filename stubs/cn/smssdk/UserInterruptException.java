// Stand-in for Mob's SMSSDK, which no registry serves: the failure of a request the user interrupted.
package cn.smssdk;

public class UserInterruptException extends Exception {
    public UserInterruptException(String message) {
        super(message);
    }
}
