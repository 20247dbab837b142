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

import g.c.a.p.e_2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseAdActivity {
    @BindView
    QMUIViewPager viewPager;

    @BindView
    QMUITabSegment tabSegment;

    @BindView
    FrameLayout bannerView;
    private ArrayList<BaseFragment> fragments;
    private HashMap<Integer,Fragment> map=new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // initTabs runs first, so the segment already holds its three tabs when initFragments
        // links it to the pager.
        initTabs();
        initFragments();
        initBanner();
    }

    /**
     * Fragment order must match the tab order in initTabs: index 0 is Home, 1 is Tab2, 2 is
     * Setting.
     */
    private void initFragments() {
        fragments=new ArrayList<>();
        fragments.add(new HomeFrament());
        fragments.add(new Tab2Frament());
        fragments.add(new SettingFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),fragments));
        // With swiping off, pages change only through the tab segment.
        viewPager.setSwipeable(false);
        tabSegment.N(viewPager,false);
        //监听页面切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int i) {

            }

            // Each call posts a new CloseMusicEvent on the default bus, carrying the index it
            // receives.
            @Override
            public void c(int i) {
                //通知关闭音乐
                EventBus.getDefault().l(new CloseMusicEvent(i));
            }
        });
    }

    private void initTabs() {

        // One builder serves all three tabs. Shared settings are set once, and only the normal and
        // selected drawables are swapped before each build, so every tab inherits the rest.
        QMUITabBuilder builder=tabSegment.H();
        builder.j(null, Typeface.DEFAULT_BOLD);
        builder.g(1.0F);
        builder.i(e_2.k(this, 13),e_2.k(this, 13));
        builder.b(false);
        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.b(false);
        builder.k(false);
        QMUITab item1 = builder.a(this);
        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.b(false);
        builder.k(false);
        QMUITab item2 = builder.a(this);
        builder.e(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.f(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.b(false);
        builder.k(false);
        QMUITab item3 = builder.a(this);
        // Add order fixes tab positions 0, 1 and 2, which must line up with the fragment list.
        tabSegment.q(item1);
        tabSegment.q(item2);
        tabSegment.q(item3);
        tabSegment.B();
    }

    /**
     * 添加广告
     */
    private void initBanner() {
        // With ads disabled, the banner manager is never set up and bannerView stays empty.
        if(AppConfig.adDisabled){
            return;
        }
        BannerAdManager instance = BannerAdManager.getInstance();
        instance.setActivity(this);
        instance.setShowing(false);
        showBanner(bannerView);
    }

    /**
     * Count and items come straight from the list passed in. The reference is kept, not copied,
     * and a position past its size throws from List.get.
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
