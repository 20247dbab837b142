/*
 * Main screen: a pager with three fragments, switched only by a three-tab bar, with an optional
 * banner ad underneath. initView builds the tabs first, then the fragments and adapter, and links
 * the tab bar to the pager. Each page change posts a CloseMusicEvent carrying the new page index
 * through the default EventBus. The banner is skipped entirely when AppConfig.adClosed is true.
 */
package com.norvefen.audio.editing;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.norvefen.audio.editing.base.BaseFragment;
import com.norvefen.audio.editing.common.AppConfig;
import com.norvefen.audio.editing.common.BannerAdManager;
import com.norvefen.audio.editing.common.BaseAdActivity;
import com.norvefen.audio.editing.entity.CloseMusicEvent;
import com.norvefen.audio.editing.fragment.HomeFrament;
import com.norvefen.audio.editing.fragment.SettingFragment;
import com.norvefen.audio.editing.fragment.Tab2Frament;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseAdActivity {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * Fragments in page order: index 0 is home, 1 is the second tab, 2 is settings. This order has
     * to match the tab order in initTabs.
     */
    private ArrayList<BaseFragment> fragments;
    private HashMap<Integer,Fragment> map=new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Order matters: the tabs are added to the tab bar before initFragments links the bar to the
     * pager.
     */
    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initFragments();
        initBanner();
    }

    private void initFragments() {
        fragments=new ArrayList<>();
        fragments.add(new HomeFrament());
        fragments.add(new Tab2Frament());
        fragments.add(new SettingFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragments));
        // With swiping turned off, the page can only change through the tab bar.
        viewPager.setSwipeable(false);
        // Passing false keeps the tabs built in initTabs, so the bar does not rebuild them from
        // adapter titles.
        tabSegment.setupWithViewPager(viewPager,false);
        //监听页面切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                //通知关闭音乐
                EventBus.getDefault().post(new CloseMusicEvent(i));
            }
        });
    }

    /**
     * One builder is reused for all three tabs. Each build call takes the builder's current
     * settings, and only the normal and selected drawables change between builds. The repeated
     * setDynamicChangeIconColor and skinChangeWithTintColor calls keep those settings the same for
     * every tab.
     */
    private void initTabs() {

        QMUITabBuilder builder=tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1.0F);
        // The same 13sp size is used for normal and selected text, so the label does not grow when
        // its tab is selected.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13),QMUIDisplayHelper.sp2px(this, 13));
        builder.setDynamicChangeIconColor(false);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab item1 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab item2 = builder.build(this);
        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab item3 = builder.build(this);
        tabSegment.addTab(item1);
        tabSegment.addTab(item2);
        tabSegment.addTab(item3);
        // Called after all three addTab calls so the bar draws the tabs it now holds.
        tabSegment.notifyDataChanged();
    }

    /**
     * 添加广告
     */
    private void initBanner() {
        // When ads are turned off, bannerView stays empty and the banner manager is never touched.
        if(AppConfig.adClosed){
            return;
        }
        BannerAdManager instance = BannerAdManager.getInstance();
        // The shared manager gets this activity and showing=false before showBanner is called.
        instance.setActivity(this);
        instance.setShowing(false);
        showBanner(bannerView);
    }

    /**
     * Serves the fragments built in initFragments. A page position is used directly as the list
     * index, so the page count equals the list size.
     */
    private class FragmentAdapter extends FragmentPagerAdapter
    {
        private List<BaseFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments)
        {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {

            return fragments.get(position);
        }
    }
}
