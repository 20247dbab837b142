// Stand-in for the Umeng analytics SDK's setup (not served): keeps the values and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context context;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context ctx, String key, String channelName, int type, String secret) {
        context = ctx;
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
    }
}
