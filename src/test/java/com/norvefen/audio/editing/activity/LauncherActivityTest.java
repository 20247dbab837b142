/*
 * Robolectric tests that start LauncherActivity against a local HTTP config server and then check
 * which screen it opens and which static AppConfig fields it sets. The server starts once for the
 * class on a free loopback port and reads a temporary JSON file. Its base URL goes into the
 * "api.baseUrl" system property. Each test rewrites that file before it runs the splash, because
 * the server reads the file again on every request. AppConfig fields are shared static state, so
 * they are reset before each test and before each table case.
 */
package com.norvefen.audio.editing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvefen.audio.editing.MainActivity;
import com.norvefen.audio.editing.common.AppConfig;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The splash screen against the config stand-in on 127.0.0.1: the channel here is "huawei".
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static ConfigServer server;
    private static File data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = File.createTempFile("config", ".json");
        // Port 0 lets the operating system pick a free port, and server.port() reads back the one
        // it chose.
        server = ConfigServer.start(0, data);
        // The URL ends in /m/, and the server answers only POSTs whose path ends in
        // /api/queryConfigByKey.
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.port() + "/m/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetConfig() {
        // The fields are static, so they keep their values between tests; -1 is the untouched
        // value that later assertions expect when a rule leaves a count alone.
        AppConfig.adClosed = false;
        AppConfig.vacation = -1;
        AppConfig.meizuAdCount = -1;
        AppConfig.baiduAdCount = -1;
    }

    /** Runs the splash screen until it leaves, and returns the screen it opened. */
    private static String runSplash() throws InterruptedException {
        // setup() runs create, start and resume, so the splash has already sent its config request
        // when the loop begins.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A 30-second wall-clock limit keeps a splash that never finishes from hanging the test;
        // in that case getNextStartedActivity returns null and the last line throws.
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock on 100 ms and runs the tasks that fall
            // due; the short real sleep gives the HTTP answer, which arrives on another thread,
            // time to come in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashAppliesTheConfigAndOpensMainAfterTheNoAdAnswer() throws Exception {
        // The data is wrapped under the key "audio_editing_status", the form "key" the server
        // looks up.
        Files.writeString(data.toPath(), "{\"audio_editing_status\":{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"1\"}}}");
        assertEquals(MainActivity.class.getName(), runSplash());
        assertEquals(false, AppConfig.adClosed);
        assertEquals(1, AppConfig.vacation);
    }

    @Test
    public void configRules() throws Exception {
        // config answer -> adClosed, vacation, meizuAdCount, baiduAdCount
        Object[][] cases = {
                // status "0" with "1.1" for this channel closes ads whatever closeAd says; tier 0
                {"{'code':200,'closeAd':0,'vacation':2,'obj':{'status':'0','huawei':'1.1'}}", true, 0, 10, 8},
                // for huawei closeAd decides, not the channel entry
                {"{'code':200,'closeAd':0,'vacation':1,'obj':{'status':'1','huawei':'1.1'}}", false, 1, 3, 3},
                // closeAd -1 falls back to the channel entry, any case
                {"{'code':200,'closeAd':-1,'vacation':2,'obj':{'status':'1','huawei':'1.1'}}", true, 2, 1, 1},
                {"{'code':200,'closeAd':-1,'vacation':0,'obj':{'status':'1','huawei':'1.0'}}", false, 0, 10, 8},
                // numeric entries replace the tier counts; an unparseable one leaves it
                {"{'code':200,'closeAd':1,'vacation':0,'obj':{'status':'1','meizu':'5','baidu':'x'}}", true, 0, 5, 8},
                // "wandoujia" wins over the vacation and the explicit counts
                {"{'code':200,'closeAd':0,'vacation':0,'obj':{'status':'1','meizu':'7','wandoujia':'2'}}", false, 2, 1, 1},
                // a vacation outside 0..2 leaves the counts
                {"{'code':200,'closeAd':0,'vacation':5,'obj':{'status':'1'}}", false, 5, -1, -1},
                // without a map, or with another code, only closeAd decides
                {"{'code':200,'closeAd':1,'vacation':2}", true, -1, -1, -1},
                {"{'code':0,'closeAd':0,'vacation':2,'obj':{'status':'0','huawei':'1.1'}}", false, -1, -1, -1},
        };
        for (Object[] c : cases) {
            // All cases run inside one test method and @Before runs only once for it, so each case
            // resets the fields itself.
            resetConfig();
            // The cases use single quotes so they stay readable; replace turns them into JSON
            // double quotes before the answer is wrapped under its key.
            Files.writeString(data.toPath(), "{\"audio_editing_status\":" + ((String) c[0]).replace('\'', '"') + "}");
            assertEquals(MainActivity.class.getName(), runSplash());
            // The raw case text is used as the assertion message, so a failure names the case that
            // broke.
            String label = (String) c[0];
            assertEquals(label, c[1], AppConfig.adClosed);
            assertEquals(label, c[2], AppConfig.vacation);
            assertEquals(label, c[3], AppConfig.meizuAdCount);
            assertEquals(label, c[4], AppConfig.baiduAdCount);
        }
    }

    @Test
    public void aFailingServerIsAskedThreeTimesThenTheAppGoesOn() throws Exception {
        int port = server.port();
        // The port is kept because api.baseUrl already points at it; stopping the server frees it
        // for the failing server.
        server.stop();
        AtomicInteger requests = new AtomicInteger();
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        down.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        down.start();
        try {
            assertEquals(MainActivity.class.getName(), runSplash());
            // Three requests means one first try and two retries before the splash gives up and
            // goes on.
            assertEquals(3, requests.get());
            assertEquals(-1, AppConfig.vacation);
        } finally {
            down.stop(0);
            // The config server is restarted on the same port and assigned to the field, so later
            // tests still reach it and @AfterClass stops this new instance.
            server = ConfigServer.start(port, data);
        }
    }
}
