// Stand-in for ShareSDK, which no registry serves: the name of the QZone platform, as passed to
// ShareSDK.getPlatform and OnekeyShare.setPlatform.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";
}
