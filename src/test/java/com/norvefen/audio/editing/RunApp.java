/*
 * Walks the app from its launcher activity under Robolectric against a local config server,
 * printing each screen's class name and visible texts. Each screen is built, then the main looper
 * is advanced until that screen starts another activity or 10 s pass. A newly shown dialog is
 * printed and, if it has a button whose text equals the tap property, that button is clicked;
 * otherwise the run ends. The loop follows each started intent until none is left.
 */
package com.norvefen.audio.editing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import configserver.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its users do, with Robolectric as the host: the config stand-in on 127.0.0.1,
 * then the manifest's launcher activity, and each screen the app opens after it, printing the
 * screen and its texts. Run: mvn -q -B test -Dtest=RunApp [-Dtap=同意] (tap: the dialog button
 * the user presses; without it the run stops at the first dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private static ConfigServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Port 0 lets the server pick a free port, read back through port().
        server = ConfigServer.start(0, new File("stubs/configserver/config.json"));
        // Sets the api.baseUrl property to the server's /m/ prefix before any activity is built.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.port() + "/m/");
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        // null when -Dtap is absent; find then matches no button, since equals(null) is false, and
        // the run returns at the first dialog.
        String tap = System.getProperty("tap");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The explicit class comes from the first launcher match for the app's own package.
        intent.setClassName(intent.getPackage(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        // How many shown dialogs have been handled, so a dialog from an earlier screen that is
        // still in ShadowDialog's list is not handled again.
        int dialogs = 0;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Each round moves the looper's clock 100 ms and sleeps 20 ms of real time so
            // background threads can post back; the 10 s cap is wall-clock time, whatever the
            // looper time.
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Only the newest dialog is looked at, and only while it still shows.
            if (shown.size() > dialogs && shown.get(shown.size() - 1).isShowing()) {
                dialogs = shown.size();
                View dialog = shown.get(shown.size() - 1).getWindow().getDecorView();
                System.out.println("dialog: " + texts(dialog));
                Button button = find(dialog, tap);
                if (button == null) {
                    return;
                }
                System.out.println("tap: " + tap);
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Taking the intent clears it; null ends the loop when the screen started nothing.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Collects, depth-first in view order, the text of every shown TextView with non-empty text;
     * Buttons count too, being TextViews.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Button find(View view, String text) {
        // Returns the first Button, depth-first, whose text equals text exactly.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = find(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
