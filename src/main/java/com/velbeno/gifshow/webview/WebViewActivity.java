package com.velbeno.gifshow.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * 内嵌网页：加载 intent 里的地址，页面可通过 js 接口 "Kwai"（WebJsBridge）控制标题栏和返回键
 */
public class WebViewActivity extends GifshowActivity {
    static final String KEY_URL = "web_url";
    static final String KEY_PAGE_URI = "page_uri";
    static final String KEY_LEFT_TOP_BTN_TYPE = "left_top_btn_type";
    static final String KEY_EXTRA = "extra";

    public KwaiActionBar mActionBar;
    public WebView mWebView;
    public ImageView mLeftButton;
    public TextView mLeftTv;
    public ImageView mRightButton;
    public TextView mRightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏用现成的带 KwaiActionBar 的布局，文字按钮和网页加在代码里
        setContentView(R.layout.fragment_container_with_title);
        mActionBar = (KwaiActionBar) findViewById(R.id.title_root);
        mLeftButton = (ImageView) findViewById(R.id.left_btn);
        mRightButton = (ImageView) findViewById(R.id.right_btn);
        mLeftTv = addTextButton(RelativeLayout.ALIGN_PARENT_LEFT);
        mRightTv = addTextButton(RelativeLayout.ALIGN_PARENT_RIGHT);
        mWebView = new KwaiWebView(this);
        ((ViewGroup) findViewById(R.id.content_fragment)).addView(mWebView);

        mActionBar.configure(R.drawable.nav_btn_back_black, 0, "");
        final boolean closeOnLeft = "close".equals(getIntent().getStringExtra(KEY_LEFT_TOP_BTN_TYPE));
        mActionBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closeOnLeft && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        String url = getWebUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private TextView addTextButton(int alignRule) {
        TextView textView = new TextView(this);
        textView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mActionBar.addView(textView, params);
        return textView;
    }

    /**
     * 网页地址
     */
    public String getWebUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    /**
     * 本页的页面地址，如 "ks://report"
     */
    public String getPageName() {
        String pageUri = getIntent().getStringExtra(KEY_PAGE_URI);
        return TextUtils.isEmpty(pageUri) ? "ks://webview" : pageUri;
    }

    @Override
    public String getUrl() {
        return getPageName();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public static class WebViewIntentBuilder {
        private final Context context;
        private final Class<? extends WebViewActivity> activityClass;
        private final String url;
        /** 页面地址，见 getPageName */
        public String pageUri;
        /** "close" 时左上角按钮直接关闭页面 */
        public String leftTopBtnType;
        public Parcelable mExtra;

        public WebViewIntentBuilder(Context context, String url) {
            this(context, WebViewActivity.class, url);
        }

        public WebViewIntentBuilder(Context context, Class<? extends WebViewActivity> activityClass, String url) {
            this.context = context;
            this.activityClass = activityClass;
            this.url = url;
        }

        public Intent build() {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_PAGE_URI, pageUri);
            intent.putExtra(KEY_LEFT_TOP_BTN_TYPE, leftTopBtnType);
            if (mExtra != null) {
                intent.putExtra(KEY_EXTRA, mExtra);
            }
            return intent;
        }
    }
}
