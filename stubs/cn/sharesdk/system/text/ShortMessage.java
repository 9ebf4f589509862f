// Stand-in for ShareSDK, which no registry serves: the name of the ShortMessage platform, as passed to
// ShareSDK.getPlatform and OnekeyShare.setPlatform.
package cn.sharesdk.system.text;

public final class ShortMessage {
    public static final String NAME = "ShortMessage";
}
