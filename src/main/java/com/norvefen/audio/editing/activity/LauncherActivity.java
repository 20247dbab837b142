/*
 * Runs the launch screen: it fetches a remote config, uses it to set the ad flags and counts kept
 * in AppConfig, then either shows a full-screen splash ad or goes straight to MainActivity.
 * initView picks one of two config requests. Each retries on error, applies its result and calls
 * scheduleSplash, which runs checkAdAndStart after one second. That method starts analytics and
 * the ad SDK only when ads are not closed, then calls showSplashAd. Ads being closed, SDK init
 * failure, a load error or timeout, a missing view, a skip and the end of the countdown all call
 * goToMain, which opens the main screen and finishes this one.
 */
package com.norvefen.audio.editing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.norvefen.audio.editing.MainActivity;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.base.BaseActivity;
import com.norvefen.audio.editing.common.AdSdkHelper;
import com.norvefen.audio.editing.common.AppConfig;
import com.norvefen.audio.editing.common.ScreenUtils;
import com.norvefen.audio.editing.entity.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Bound by LauncherActivity_ViewBinding. It holds the splash ad view once loaded and is
     * emptied again in onDestroy; onSplashAdLoad still checks it for null before use.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Created anew from the ad SDK's manager on each showSplashAd call and used to request one
     * splash ad.
     */
    private TTAdNative adNative;
    // 重复请求次数
    private int retryCount = 1;
    // 开屏尺寸是否缩小为4/5
    private boolean useSmallSplash = false;

    /**
     * Opens MainActivity and finishes this screen; finish is overridden below to drop the exit
     * animation.
     */
    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Posts the current app status value as the config key. RxLife delivers results on the main
     * thread, tied to this activity's lifecycle. Whether the response is applied or the retries
     * run out, scheduleSplash is what moves the flow on.
     */
    private void requestAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getAppStatus());
        ObservableLife<AdConfigModel> observable = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));
        observable.subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Each retry is a fresh call, so it makes a new request; once retries run out, the
                // splash step still runs with whatever AppConfig already holds.
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount++;
                    requestAdConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel response) {
                int code = response.getCode();

                if (code == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> map = response.getObj();

                    if (map != null) {
                        // 根据状态和渠道配置决定是否关闭广告
                        String status = map.get("status");
                        // A status of "0" together with this channel's entry equal to "1.1" closes
                        // ads outright. Otherwise closeAd decides only for the two named channels,
                        // and only when it is not -1; every other case falls back to the "1.1"
                        // check. Example: one of the two named channels, closeAd 0, status "1",
                        // entry "1.1": the first test fails on status, closeAd decides, and
                        // adClosed is false.
                        if ("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                            AppConfig.adClosed = true;
                        } else {
                            String channelId = getString(R.string.channel);
                            if (response.getCloseAd() == -1 || (!"huawei".equals(channelId) && !"vivo".equals(channelId))) {
                                AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                            } else {
                                AppConfig.adClosed = response.getCloseAd() == 1;
                            }
                        }

                        // Counts are first set from status and vacation. Status "0" forces
                        // vacation 0 with counts 10 and 8; otherwise vacation 0, 1 and 2 give
                        // 10/8, 3/3 and 1/1, and any other vacation leaves the counts as they
                        // were.
                        AppConfig.vacation = response.getVacation();
                        if ("0".equals(status)) {
                            AppConfig.vacation = 0;
                            AppConfig.meizuAdCount = 10;
                            AppConfig.baiduAdCount = 8;
                        } else {
                            if (AppConfig.vacation == 0) {
                                AppConfig.meizuAdCount = 10;
                                AppConfig.baiduAdCount = 8;
                            } else if (AppConfig.vacation == 1) {
                                AppConfig.meizuAdCount = 3;
                                AppConfig.baiduAdCount = 3;
                            } else if (AppConfig.vacation == 2) {
                                AppConfig.meizuAdCount = 1;
                                AppConfig.baiduAdCount = 1;
                            }
                        }
                        // Numeric meizu and baidu entries then override those counts; an empty,
                        // missing or non-numeric entry keeps the earlier value.
                        String meizu = map.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AppConfig.meizuAdCount = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AppConfig.baiduAdCount = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // The holiday entry is applied last and overrides both the vacation level
                        // and any counts parsed above. Example: status "1", vacation 0, meizu "5"
                        // and holiday "2" give 10/8, then 5/8, then vacation 2 with 1/1.
                        String holiday = map.get("wandoujia");
                        if ("1".equals(holiday)) {
                            AppConfig.vacation = 1;
                            AppConfig.meizuAdCount = 3;
                            AppConfig.baiduAdCount = 3;
                        } else if ("2".equals(holiday)) {
                            AppConfig.vacation = 2;
                            AppConfig.meizuAdCount = 1;
                            AppConfig.baiduAdCount = 1;
                        }
                    } else {
                        // With a success code but no map, or with a non-success code (below), only
                        // closeAd decides; the counts and vacation stay untouched.
                        AppConfig.adClosed = response.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = response.getCloseAd() == 1;
                }

                // 继续加载开屏广告
                scheduleSplash();
            }
        });
    }

    /**
     * Starts analytics with the app key and this build's channel string and turns on automatic
     * page collection; it is reached only when ads are not closed.
     */
    private void initUmeng() {
        UMConfigure.init(LauncherActivity.this, AppConfig.appKey, getString(R.string.channel),  UMConfigure.DEVICE_TYPE_PHONE, "");

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Reads adClosed as the config step and scheduleSplash left it. If the ad SDK is already
     * initialised, the splash is shown at once. Otherwise it initialises through AdSdkHelper and,
     * on failure, marks ads closed before leaving for the main screen.
     */
    private void checkAdAndStart() {
        if (!AppConfig.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                showSplashAd();
            } else {
                AdSdkHelper.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        showSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adClosed = true;
                        goToMain();
                    }
                });
            }
        } else {
            goToMain();
        }
    }

    /**
     * Sizes the ad slot to the screen: width and express height in dp for express ads, and width
     * and height in pixels for image ads. It then requests one splash ad, passing 3000 as the load
     * limit, after which onTimeout leaves for the main screen.
     */
    private void showSplashAd() {
        // 获取真实的屏幕尺寸
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        float expressW = ScreenUtils.getScreenWidthDp(this);
        int acceptedW = ScreenUtils.getScreenWidthPx(this);
        int realH = ScreenUtils.getScreenHeightPx(this);
        float expressH = ScreenUtils.getExpressHeightDp(this, realH);
        // When useSmallSplash is set, both heights shrink to four fifths: 2400 px becomes
        // (int)(2400 * 4 / 5.0f) = 1920, and the dp height scales the same way.
        if (useSmallSplash) {
            expressH = expressH * 4 / 5.0f;
            realH = (int) (realH * 4 / 5.0f);
        }

        adNative = AdSdkHelper.getAdManager().createAdNative(this);

        // The download type is 1 only when vacation is 0; vacation levels 1 and 2 from the config
        // step switch it to 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressW, expressH)
                .setImageAcceptedSize(acceptedW, realH)
                .setDownloadType(AppConfig.vacation == 0 ? 1 : 0)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the container exists and the activity is not
                // finishing; otherwise the screen moves on without showing it.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    //把SplashView添加到ViewGroup中
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // When adClosed is set, the ad is still displayed, but neither the container
                    // nor the splash view is enabled or takes taps.
                    if (AppConfig.adClosed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    goToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });

                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    // Attached only for interaction type 4. Every callback is empty apart from
                    // onDownloadActive, which sets started on its first call.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!started){
                                started = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                goToMain();
            }
        }, 3000);
    }

    /**
     * Follows the same flow as requestAdConfig but is keyed by the package name. It also stores
     * appName and the five per-channel values in AppConfig before deciding adClosed. It shares
     * retryCount, though initView starts only one of the two requests.
     */
    private void requestChannelConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.norvefen.audio.editing");
        ObservableLife<AdConfigModel> observable = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));
        observable.subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (retryCount > 2) {
                    scheduleSplash();
                } else {
                    retryCount++;
                    requestChannelConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel response) {
                int code = response.getCode();

                if (code == AdConfigModel.SUCCESSCODE) {
                    Map<String, String> map = response.getObj();

                    if (map != null) {
                        AppConfig.setAppName(map.get("appName"));

                        AppConfig.setHuawei(map.get("huawei"));
                        AppConfig.setVivo(map.get("vivo"));
                        AppConfig.setXiaomi(map.get("xiaomi"));
                        AppConfig.setOppo(map.get("oppo"));
                        AppConfig.setThree(map.get("three"));

                        // 根据渠道配置决定是否关闭广告
                        String channelId = getString(R.string.channel);
                        // Unlike requestAdConfig, there is no status "0" shortcut: closeAd decides
                        // only for the two named channels when it is not -1, and otherwise the
                        // channel's entry must equal "1.1" to close ads.
                        if (response.getCloseAd() == -1 || (!"huawei".equals(channelId) && !"vivo".equals(channelId))) {
                            AppConfig.adClosed = "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)));
                        } else {
                            AppConfig.adClosed = response.getCloseAd() == 1;
                        }

                        AppConfig.vacation = response.getVacation();
                        if ("0".equals(map.get("status"))) {
                            AppConfig.vacation = 0;
                            AppConfig.meizuAdCount = 10;
                            AppConfig.baiduAdCount = 8;
                        } else {
                            if (AppConfig.vacation == 0) {
                                AppConfig.meizuAdCount = 10;
                                AppConfig.baiduAdCount = 8;
                            } else if (AppConfig.vacation == 1) {
                                // Vacation 1 gives counts 4 and 3 here, against 3 and 3 in
                                // requestAdConfig; the holiday entry below still sets 3 and 3.
                                AppConfig.meizuAdCount = 4;
                                AppConfig.baiduAdCount = 3;
                            } else if (AppConfig.vacation == 2) {
                                AppConfig.meizuAdCount = 1;
                                AppConfig.baiduAdCount = 1;
                            }
                        }
                        String meizu = map.get("meizu");
                        if (!TextUtils.isEmpty(meizu)) {
                            try {
                                AppConfig.meizuAdCount = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AppConfig.baiduAdCount = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String holiday = map.get("wandoujia");
                        if ("1".equals(holiday)) {
                            AppConfig.vacation = 1;
                            AppConfig.meizuAdCount = 3;
                            AppConfig.baiduAdCount = 3;
                        } else if ("2".equals(holiday)) {
                            AppConfig.vacation = 2;
                            AppConfig.meizuAdCount = 1;
                            AppConfig.baiduAdCount = 1;
                        }
                    } else {
                        AppConfig.adClosed = response.getCloseAd() == 1;
                    }
                } else {
                    AppConfig.adClosed = response.getCloseAd() == 1;
                }

                // 继续加载开屏广告
                scheduleSplash();
            }
        });
    }

    /**
     * An empty splash code id forces ads closed. new Handler() binds to the calling thread's
     * Looper, so this must run on a thread that has one. checkAdAndStart follows after 1000 ms,
     * unless the user has left the screen by then.
     */
    private void scheduleSplash() {
        if (TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            AppConfig.adClosed = true;
        }
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                checkAdAndStart();
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * Runs once the layout is bound. A launch that only brought an existing task to the front
     * finishes at once, so the config and splash flow does not start again.
     */
    @Override
    protected void initView() {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Resets both AppConfig counters to 0 on each fresh launch.
        AppConfig.requestCount = 0;
        AppConfig.splashCount = 0;

        // App status "1" or an empty splash code id selects the package-keyed request; any other
        // status uses requestAdConfig, with that status as the key.
        if ("1".equals(AppConfig.getAppStatus()) || TextUtils.isEmpty(AppConfig.getSplashCodeId())) {
            requestChannelConfig();
        } else {
            requestAdConfig();
        }
    }

    /**
     * Zero transitions remove the exit animation for every finish, including those from goToMain
     * and initView.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // 去掉动画
    }


    /**
     * requestWindowFeature only takes effect before a content view is set, so the no-title and
     * full-screen settings come ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // Detaches the splash ad view from the container before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
