// Stand-in for the AdView ad SDK, which no registry serves: the ad display settings. They are kept,
// but no ad is ever shown here (see AdInstlManager).
package com.kyview;

public class AdViewTargeting {
    public enum AdSize { BANNER_AUTO_FILL }

    public enum AdGdtSize { SMART_BANNER }

    public enum InstlSwitcher { CANCLOSED }

    public enum InstlDisplayMode { DIALOG_MODE }

    public enum InstlControlMode { UNSPECIFIED }

    static AdSize adSize;
    static AdGdtSize adGdtSize;
    static boolean secConfirm;
    static InstlSwitcher instlSwitcher;
    static InstlDisplayMode instlDisplayMode;
    static InstlControlMode instlControlMode;

    public static void setAdSize(AdSize size) {
        adSize = size;
    }

    public static void setAdGdtSize(AdGdtSize size) {
        adGdtSize = size;
    }

    /** Whether a tap on a download ad asks for confirmation first. */
    public static void setSecConfirm(boolean confirm) {
        secConfirm = confirm;
    }

    public static void setInstlSwitcherMode(InstlSwitcher mode) {
        instlSwitcher = mode;
    }

    public static void setInstlDisplayMode(InstlDisplayMode mode) {
        instlDisplayMode = mode;
    }

    public static void setInstlControlMode(InstlControlMode mode) {
        instlControlMode = mode;
    }
}
