// Stand-in server, core area: a video file to download, served as https://x.app.example/upload/core-sample.mp4
// (what VideoDownloadMaster fetches), and an update APK whose MD5 starts with 0, core-update.apk (what UpdateService fetches).
public class CoreRoutes {

    static void add() {
        byte[] video = new byte[300 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31 + (i >> 8));
        }
        StandInServer.UPLOADS.put("core-sample.mp4", video);
        StandInServer.UPLOADS.put("core-update.apk", "release 20".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
