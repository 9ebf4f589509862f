// Stand-in for Mob's SMSSDK, which no registry serves: receives the result of an SMSSDK request.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * @param event  SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES or SMSSDK.EVENT_GET_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   the result, or the Throwable of a failure
     */
    public abstract void afterEvent(int event, int result, Object data);
}
