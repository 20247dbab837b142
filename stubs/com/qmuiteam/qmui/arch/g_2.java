// Stand-in for QMUI's arch module swipe-back activity manager (not served): init only keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class g_2 {
    private static Application application;

    public static void d(Application app) {
        application = app;
    }
}
