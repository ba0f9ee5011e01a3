/*
 * Configures a WebView with JavaScript, zoom, DOM storage, a user-agent suffix and a cache mode
 * chosen from connectivity. It installs the WebViewActivity-backed client, chrome client, download
 * listener and JS bridge. A thin progress bar is added as a child and moved with the scroll offset
 * so it stays at the visible top. Flags that page script sets for the title, top buttons and
 * physical back are cleared on every loadUrl and goBack, so they apply only to the page that set
 * them. ViewportHelper's layout listener is attached and detached along with the window.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.retrofit.tools.WebTools;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.NetworkUtils;

import java.util.Map;

public class KwaiWebView extends WebView {
    private ProgressBar progressBar;
    private ViewportHelper viewportHelper;

    /**
     * Package-private so classes in this package can read them; resetJsFlags clears each one.
     */
    boolean jsSetTitle;

    boolean jsSetTopLeftButton;

    boolean jsSetTopRightButton;

    private boolean jsSetPhysicalBack;
    private OnBackPressedListener onBackPressedListener;

    public KwaiWebView(Context context) {
        this(context, null);
    }

    public KwaiWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a WebViewActivity: it is cast for each client and the bridge, and
     * ViewportHelper receives it as an Activity.
     */
    public KwaiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);

        // Appends to the platform default, keeping its tokens; the suffix starts with a space.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + getUserAgentString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Decided once, so a view created offline keeps serving only cached pages after the
        // network returns.
        if (NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        setWebViewClient(new KwaiWebViewClient((WebViewActivity) getContext()));
        setWebChromeClient(new KwaiWebChromeClient((WebViewActivity) getContext()));
        setDownloadListener(new KwaiDownloadListener((WebViewActivity) getContext()));

        addJavascriptInterface(new WebJsBridge((WebViewActivity) getContext()),
                "Kwai");
        // Remote debugging is a static, process-wide switch that exists from API 19.
        if (AppFlags.debug && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus(FOCUS_DOWN);
        // Down and up both request focus so fields in the page can take the keyboard; returning
        // false leaves the touch itself to the WebView.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_webview));
        progressBar.setMax(100);
        // WebView is an AbsoluteLayout, which converts these params to AbsoluteLayout.LayoutParams
        // at (0,0); the cast in onScrollChanged depends on that.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(MainApplication.getInstance(), 3)));

        WebViewRegistry.register(this);
        viewportHelper = new ViewportHelper((Activity) context);
    }

    /**
     * The lite flag wins over the Play channel, and the plain suffix is the fallback; each ends
     * with the version name.
     */
    private String getUserAgentString() {
        if (AppFlags.lite) {
            return " Kwai_Lite/" + MainApplication.versionName;
        } else if (MainApplication.isGooglePlayChannel()) {
            return " Kwai_Pro/" + MainApplication.versionName;
        } else {
            return " Kwai/" + MainApplication.versionName;
        }
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to the page's own handler when script requested it and a listener is
        // set, then to history, else to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && jsSetPhysicalBack && onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewportHelper helper = this.viewportHelper;
        // Resolved on every attach; any earlier registration is removed before adding, so
        // re-attaching never adds the listener twice.
        helper.contentView = helper.activity.findViewById(android.R.id.content);
        if (helper.contentView != null) {
            if (helper.layoutListener != null) {
                helper.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(helper.layoutListener);
            }
            helper.contentView.getViewTreeObserver().addOnGlobalLayoutListener(helper.layoutListener);
            helper.contentLayoutParams = helper.contentView.getLayoutParams();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewportHelper helper = this.viewportHelper;
        if (helper.contentView != null) {
            // Uses the content view found at attach time.
            helper.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(helper.layoutListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Scroll offsets become the bar's position, pinning it to the top-left of the visible
        // area.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reports this view as a text editor so the soft keyboard can connect to it.
        return true;
    }

    @Override
    public void loadUrl(String url) {
        final String finalUrl = WebTools.resolveUrl(url);

        // Cleared before loading so the new page starts without the previous page's overrides.
        resetJsFlags();
        super.loadUrl(finalUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        final String finalUrl = WebTools.resolveUrl(url);

        resetJsFlags();
        super.loadUrl(finalUrl, additionalHttpHeaders);
    }

    @Override
    public void goBack() {
        resetJsFlags();
        super.goBack();
    }

    @Override
    public void destroy() {
        // Bridge, clients and loading are stopped before the view leaves its parent, which must be
        // a ViewGroup; super.destroy() runs last.
        removeJavascriptInterface("Kwai");
        stopLoading();
        setWebViewClient(null);
        setWebChromeClient(null);
        setDownloadListener(null);
        ((ViewGroup) getParent()).removeView(this);
        removeAllViews();
        destroyDrawingCache();
        clearHistory();
        super.destroy();
    }

    private void resetJsFlags() {
        jsSetTitle = false;
        jsSetTopLeftButton = false;
        jsSetTopRightButton = false;
        jsSetPhysicalBack = false;
    }

    public void setJsSetTitle(boolean jsSetTitle) {
        this.jsSetTitle = jsSetTitle;
    }

    public void setJsSetTopLeftButton(boolean jsSetTopLeftButton) {
        this.jsSetTopLeftButton = jsSetTopLeftButton;
    }

    public void setJsSetTopRightButton(boolean jsSetTopRightButton) {
        this.jsSetTopRightButton = jsSetTopRightButton;
    }

    public void setJsSetPhysicalBack(boolean jsSetPhysicalBack) {
        this.jsSetPhysicalBack = jsSetPhysicalBack;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressVisibility(int visibility) {
        // Fades over the platform's short animation duration.
        DisplayUtils.setVisibilityWithDuration(progressBar, visibility, getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }
}
