/*
 * Opens the main screen's third tab and checks its rows. tap clicks a row, idles the main looper
 * and returns the intent the click started, which each test feeds into a new activity. Feedback
 * must mark only the chosen kind and finish on submit. The agreement and policy rows open the page
 * screen with their bundled HTML and a script call. The about row shows its title and version and
 * closes from the top bar button.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvefen.audio.editing.activity.AboutActivity;
import com.norvefen.audio.editing.activity.FeedbackActivity;
import com.norvefen.audio.editing.activity.PrivacyActivity;
import com.norvefen.audio.editing.common.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void openTheSettingsTab() {
        // Set before the activity is built, so its setup runs with the flag on.
        AppConfig.adClosed = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int row) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is taken off the shadow's queue, so each call returns only what this click
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The id is passed in because screens name their top bar differently: topBar on the page
     * screen, topbar on the about screen.
     */
    private static String title(android.app.Activity activity, int topBar) {
        return ((QMUITopBarLayout) activity.findViewById(topBar)).getTopBar().getTitleView().getText().toString();
    }

    @Test
    public void feedbackTakesOneOfThreeKindsAndItsText() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(R.id.feedback)).setup().get();
        // Clicking the second kind must give it an1 and leave the first and third with an2, so
        // exactly one kind is marked.
        TextView[] kinds = {feedback.findViewById(R.id.t1), feedback.findViewById(R.id.t2), feedback.findViewById(R.id.t3)};
        kinds[1].performClick();
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(i == 1 ? R.mipmap.an1 : R.mipmap.an2, shadowOf(kinds[i].getBackground()).getCreatedFromResId());
        }
        ((EditText) feedback.findViewById(R.id.etContent)).setText("导出的文件找不到");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theAgreementAndThePolicyShowTheirBundledPagesFilledByTheirScripts() throws Exception {
        // Each row holds the settings row id, the expected title and the asset the page must load.
        Object[][] rows = {{R.id.policy, "用户协议", "user_agreement.html"}, {R.id.layoutPrivacy, "隐私政策", "privacy_policy.html"}};
        for (Object[] row : rows) {
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, tap((Integer) row[0])).setup().get();
            assertEquals(row[1], title(page, R.id.topBar));
            WebView web = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + row[2], shadowOf(web).getLastLoadedUrl());
            // The shadow WebView records the URL without loading it, so the client's
            // onPageFinished is called by hand to reach the script call.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals("setQQ('support@mail.example')", shadowOf(web).getLastEvaluatedJavascript());
            // Reads the bundled asset and checks by text search that it declares all three
            // functions, so the script the page calls exists in the page.
            try (InputStream in = page.getAssets().open((String) row[2])) {
                String html = new String(in.readAllBytes(), "UTF-8");
                for (String script : new String[]{"setCompany", "textModify", "setQQ"}) {
                    assertTrue(row[2] + " defines " + script, html.contains("function " + script + "("));
                }
            }
        }
    }

    @Test
    public void theAboutRowOpensTheAboutScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, tap(R.id.about)).setup().get();
        assertEquals("关于我们", title(about, R.id.topbar));
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The right-hand top bar button closes the screen.
        about.findViewById(R.id.topbar_right_btn).performClick();
        assertTrue(about.isFinishing());
    }
}
