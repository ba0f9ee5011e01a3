/*
 * Runs a third-party login inside the app's web view. The platform is created from a fixed id, its
 * auth URL is loaded, and each navigation goes to the platform's handleAuthCallback. A result code
 * of 2 marks auth complete; a progress task then checks for an access token, shows a toast and
 * finishes with RESULT_OK. The clients that KwaiWebView installs are replaced here, so page
 * progress, load errors, SSL errors and script dialogs are handled in this class. A load error
 * gets one delayed retry before an error dialog finishes with RESULT_CANCELED.
 */
package com.velbeno.gifshow.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.login.model.AuthCallback;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.registry.LoginPlatforms;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.utility.Log;
import com.velbeno.utility.LocaleStringUtils;

/**
 * 在WebView中进行认证
 */
public class WebAuthActivity extends WebViewActivity {
    /**
     * Null, or not an AuthCallback, makes onCreate finish at once.
     */
    Platform loginPlatform;

    @Override
    public final String getPageName() {
        return "ks://webauth" + (loginPlatform == null ? "" : "/" + LocaleStringUtils.toLowerCase(loginPlatform.getPlatformKey()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loginPlatform = LoginPlatforms.createPlatform(R.id.platform_id_tencent_qq, this);
        if (loginPlatform == null || !(loginPlatform instanceof AuthCallback)) {
            // super.onCreate must still run before finish(), since an Activity that skips it
            // throws.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        // Back icon on the left and refresh on the right, titled with the platform's display name.
        actionBar.configure(R.drawable.nav_btn_back_black, R.drawable.nav_btn_refresh_black, getString(R.string.login_to_s, loginPlatform.getDisplayName(getResources())));
        actionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                mWebView.reload();
            }
        };

        // Replaces the clients set in KwaiWebView's constructor, so their loading and
        // script-dialog handling no longer run.
        this.mWebView.setWebViewClient(new AuthWebViewClient());
        this.mWebView.setWebChromeClient(new AuthWebChromeClient());
    }

    @Override
    public final String getWebUrl() {
        // Null when the platform is not an AuthCallback.
        return loginPlatform instanceof AuthCallback ? ((AuthCallback) loginPlatform).getAuthUrl() : null;
    }

    final class AuthWebViewClient extends WebViewClient {
        /**
         * Once true, later page starts are ignored and every navigation is blocked, so finishAuth
         * runs at most once per client.
         */
        private boolean authCompleted = false;
        /**
         * Never reset, so only this client's first load error is retried.
         */
        private boolean errorRetried = false;

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A failed cast is swallowed; hiding the bar is best effort.
            try {
                ((KwaiWebView) mWebView).setProgressVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            try {
                // Both buttons cancel the handler, so a page with a certificate error never loads.
                Dialogs.createDialog(
                        WebAuthActivity.this,
                        null,
                        getString(R.string.notification_error_ssl_cert_invalid),
                        R.string.ok,
                        R.string.cancel,
                        DialogBuilder.DEFAULT_STYLE,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        }
                );
            } catch (Throwable exception) {
                LogDispatcher.reportError("sslerror", exception);
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (this.authCompleted) {
                return;
            }

            try {
                // Checked here as well as in shouldOverrideUrlLoading, because loads started by
                // loadUrl do not pass through that method.
                int authResult = ((AuthCallback) loginPlatform).handleAuthCallback(url);
                // Any code other than 2 just hides the progress bar.
                if (authResult == 2) {
                    this.authCompleted = true;
                    finishAuth();
                } else {
                    ((KwaiWebView) mWebView).setProgressVisibility(View.GONE);
                }
            } catch (Throwable exception) {
                LogDispatcher.reportError("pagestart", exception);
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // First error: reload the failing URL after 1000 ms.
            if (!this.errorRetried) {
                this.errorRetried = true;
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            mWebView.loadUrl(failingUrl);
                        } catch (Throwable e) {
                            Log.error("@", e.getMessage(), e);
                        }
                    }
                }, 1000L);
            } else {
                // Later errors hide the bar and show the description; OK finishes with
                // RESULT_CANCELED.
                try {
                    ((KwaiWebView) mWebView).setProgressVisibility(View.GONE);
                } catch (Throwable e) {
                    Log.error("@", e.getMessage(), e);
                }
                Dialogs.builder(WebAuthActivity.this)
                        .setTitle(R.string.error)
                        .setMessage(description)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        })
                        .show();
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (this.authCompleted) {
                return true;
            }

            boolean needOverride = false;
            try {
                // 0 lets the WebView load, 1 blocks the load, 2 completes auth and blocks, and any
                // other code takes the default decision.
                switch (((AuthCallback) loginPlatform).handleAuthCallback(url)) {
                    case 0:
                        break;
                    case 1:
                        needOverride = true;
                        break;
                    case 2:
                        this.authCompleted = true;
                        finishAuth();
                        needOverride = true;
                        break;
                    default:
                        needOverride = super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Throwable e) {
                // If the platform throws, the error is reported and the default decision is used.
                LogDispatcher.reportError("checkshouldoverride", e);
                needOverride = super.shouldOverrideUrlLoading(view, url);
            }
            return needOverride;
        }

        /**
         * 验证并完成认证
         */
        private void finishAuth() {
            new Dialogs.ProgressTask(WebAuthActivity.this) {
                // Runs in doInBackground; the toast tells success or failure, but the return value
                // is always FALSE.
                private Boolean checkAuth() {
                    try {
                        if (((AuthCallback) loginPlatform).hasAccessToken()) {
                            ToastUtil.notifyInPendingActivity(null, R.string.login_success_prompt, new Object[0]);
                        } else {
                            ToastUtil.alertInPendingActivity(null, R.string.error_prompt, getString(R.string.login_failed_prompt));
                        }
                    } catch (Throwable e) {
                        LogDispatcher.reportError("invokeauthfinish" + loginPlatform.getPlatformKey(), e);
                        this.handleError(e);
                    }
                    return Boolean.FALSE;
                }

                @Override
                protected final Object doInBackground(Object[] params) {
                    return checkAuth();
                }

                @Override
                protected final void onPostExecute(Object result) {
                    super.onPostExecute((Boolean) result);
                    // RESULT_OK is set whether or not a token was found, and also on cancellation,
                    // so the result code does not carry the auth outcome.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected final void onCancelled(Object result) {
                    super.onCancelled((Boolean) result);
                    setResult(RESULT_OK);
                    finish();
                }
            }.execute();
        }
    }

    final class AuthWebChromeClient extends WebChromeClient {

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Feeds the load percentage into KwaiWebView's bar; a failed cast is ignored.
            try {
                ((KwaiWebView) mWebView).setProgress(newProgress);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true makes this dialog responsible for the JsResult; the page's script
            // waits until confirm or cancel is called.
            Dialogs.builder(WebAuthActivity.this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // OK confirms and back cancels, so the page's alert returns either
                            // way.
                            result.confirm();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    })
                    .show();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Like the alert, but with a Cancel button mapped to cancel(), so the page's confirm()
            // is false for both Cancel and back.
            Dialogs.builder(WebAuthActivity.this)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.confirm();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    })
                    .show();
            return true;
        }
    }
}
