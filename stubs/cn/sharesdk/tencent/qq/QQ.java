// Stand-in for ShareSDK, which no registry serves: the name of the QQ platform, as passed to
// ShareSDK.getPlatform and OnekeyShare.setPlatform.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";
}
