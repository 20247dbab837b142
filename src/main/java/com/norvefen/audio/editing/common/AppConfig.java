package com.norvefen.audio.editing.common;

/**
 * App-wide settings. LauncherActivity fills the ad switch and counts from the remote config on
 * every start; the rest are this app's own constants.
 */
public class AppConfig {
    public static final String appKey = "norvefen-audio-editing";

    public static boolean adClosed = false;
    public static int vacation = 0;
    public static int meizuAdCount = 10;
    public static int baiduAdCount = 8;
    public static int requestCount = 0;
    public static int splashCount = 0;

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    /**
     * The key under which the remote config keeps this app's ad settings.
     */
    public static String getAppStatus() {
        return "audio_editing_status";
    }

    /**
     * The splash ad slot of this app.
     */
    public static String getSplashCodeId() {
        return "887100001";
    }

    public static void setAppName(String appName) {
        AppConfig.appName = appName;
    }

    public static void setHuawei(String huawei) {
        AppConfig.huawei = huawei;
    }

    public static void setVivo(String vivo) {
        AppConfig.vivo = vivo;
    }

    public static void setXiaomi(String xiaomi) {
        AppConfig.xiaomi = xiaomi;
    }

    public static void setOppo(String oppo) {
        AppConfig.oppo = oppo;
    }

    public static void setThree(String three) {
        AppConfig.three = three;
    }
}
