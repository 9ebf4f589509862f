// Stand-in for Mob's SMSSDK, which no registry serves. There is no SMS service here, so each request
// (the supported-country list, a verification code) fails: the registered event handlers get
// RESULT_ERROR with a Throwable whose message is JSON with "status" and "detail", on the main thread.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static Handler mainHandler;

    /** Readies the delivery of events on the main thread; call before any request. */
    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getSupportedCountries() {
        fail(EVENT_GET_SUPPORTED_COUNTRIES);
    }

    public static void getVerificationCode(String zone, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE);
    }

    private static void fail(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Throwable error = new Throwable("{\"status\":\"短信服务不可用\",\"detail\":\"短信服务不可用\"}");
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, RESULT_ERROR, error);
                }
            }
        });
    }
}
