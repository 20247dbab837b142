/*
 * Shows one of three HTML pages from the app assets in a WebView, picked by the integer "type"
 * intent extra, and sets the matching top-bar title. Callers start it through launch, which the
 * companion turns into an intent carrying that extra. Once a page finishes loading, the
 * WebViewClient runs three page scripts with the company name, the app name and a contact address,
 * and each script's result is discarded.
 */
package com.norvefen.audio.editing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.ViewIds;
import com.norvefen.audio.editing.base.BaseActivity;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class PrivacyActivity extends BaseActivity {
  public static final Companion companion;
  private HashMap viewCache;

  static {
    companion = new Companion();
  }

  /**
   * Static shortcut to the companion's launch.
   */
  public static final void launch(Context context, int type) {
    companion.launch(context, type);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_privacy;
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void initView() {
    ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        PrivacyActivity.this.finish();
      }
    });
    // A missing extra reads as 0, which selects the privacy policy page.
    final int type = this.getIntent().getIntExtra("type", 0);
    WebView webView = (WebView) this.getCachedView(ViewIds.webView);
    WebSettings settings = webView.getSettings();
    // JavaScript must be on for the evaluateJavascript calls made after each load.
    settings.setJavaScriptEnabled(true);
    // The client is installed before loadUrl below, so its onPageFinished runs for that load.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // fill in the placeholders of the loaded page
        ((WebView) PrivacyActivity.this.getCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyScriptCallback.instance);
        ((WebView) PrivacyActivity.this.getCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameScriptCallback.instance);
        ((WebView) PrivacyActivity.this.getCachedView(ViewIds.webView)).evaluateJavascript("setQQ('support@mail.example')", QqScriptCallback.instance);
      }
    });
    WebView pageView;
    String pageUrl;
    // Only 0 and 2 are named; any other value, such as 1 or 5, gets the user agreement page.
    if (type != 0) {
      if (type == 2) {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("购买须知");
        pageView = (WebView) this.getCachedView(ViewIds.webView);
        pageUrl = "file:///android_asset/vip.html";
      } else {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("用户协议");
        pageView = (WebView) this.getCachedView(ViewIds.webView);
        pageUrl = "file:///android_asset/user_agreement.html";
      }
    } else {
      ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("隐私政策");
      pageView = (WebView) this.getCachedView(ViewIds.webView);
      pageUrl = "file:///android_asset/privacy_policy.html";
    }

    pageView.loadUrl(pageUrl);
  }

  /**
   * Finds a view once and keeps it in a map keyed by id; a lookup that found nothing stores null,
   * so the next call searches again.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public static final class Companion {
    private Companion() {
    }

    public final void launch(Context context, int type) {
      // A null context is ignored, and nothing is started.
      if (context == null) {
        return;
      }
      // The value goes under the key "type", the same key initView reads back.
      AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
    }
  }
}
