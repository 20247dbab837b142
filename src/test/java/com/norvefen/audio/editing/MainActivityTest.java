/*
 * Checks the home activity's three pages: the tab segment drives the pager, each tab change posts
 * a CloseMusicEvent carrying the new position on the default EventBus, and the banner container
 * stays empty with ads closed. A subscriber registered for the test records the posted positions
 * in arrival order.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.norvefen.audio.editing.common.AppConfig;
import com.norvefen.audio.editing.entity.CloseMusicEvent;
import com.norvefen.audio.editing.fragment.HomeFrament;
import com.norvefen.audio.editing.fragment.SettingFragment;
import com.norvefen.audio.editing.fragment.Tab2Frament;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static class Events {
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void onClose(CloseMusicEvent event) {
            positions.add(event.getClickPos());
        }
    }

    @Test
    public void theTabSegmentSwitchesTheThreePagesAndEachChangeClosesTheMusic() {
        AppConfig.adClosed = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            QMUITabSegment tabs = main.findViewById(R.id.tabs);
            QMUIViewPager pager = main.findViewById(R.id.pager);
            assertEquals(3, tabs.getTabCount());
            // Pages are matched by adapter position: home, tab 2, then settings.
            Class<?>[] pages = {HomeFrament.class, Tab2Frament.class, SettingFragment.class};
            for (int i = 0; i < pages.length; i++) {
                assertTrue(pages[i].isInstance(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
            }
            // The subscriber is registered only after setup, so only the two switches below can be
            // recorded.
            assertEquals(0, pager.getCurrentItem());
            tabs.selectTab(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
            tabs.selectTab(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager.getCurrentItem());
            // One event per switch, in order, each carrying the selected position.
            assertEquals(Arrays.asList(2, 1), events.positions);
            assertEquals(0, ((FrameLayout) main.findViewById(R.id.bannerView)).getChildCount());
        } finally {
            // The default bus is shared by all tests, so the subscriber is removed even if an
            // assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }
}
