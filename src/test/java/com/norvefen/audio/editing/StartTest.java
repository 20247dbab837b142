/*
 * Checks the first launch. launch starts the launcher activity found for the app's package, which
 * on a first start shows an AlertDialog whose message holds two links to the page screen. Agreeing
 * moves on to LauncherActivity and finishes the start screen, and a second launch in the same test
 * shows no new dialog. Disagreeing finishes the screen with nothing started and the dialog gone.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvefen.audio.editing.activity.LauncherActivity;
import com.norvefen.audio.editing.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the manifest's launcher activity, as the home screen does. */
    private static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Uses the first match; get(0) throws if no launcher activity resolves.
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup().get();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheConsentDialogWhoseLinksOpenTheTwoPages() throws Exception {
        Activity start = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The type extra each link must send, in the order getSpans returns them: the first link
        // 1, the second 0.
        int[] types = {1, 0};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(message);
            // Taking the intent clears it, so each link is checked against only what its own click
            // started.
            Intent opened = shadowOf(start).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getIntExtra("type", -1));
        }
    }

    @Test
    public void agreeingGoesOnToTheSplashAndLaterStartsSkipTheDialog() throws Exception {
        Activity start = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Counts the dialogs so far; the same count after the second launch means the consent
        // dialog was not shown again, the earlier answer having been kept.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity again = launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        Activity start = launch();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Disagreeing finishes the screen, starts nothing and closes the dialog.
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
