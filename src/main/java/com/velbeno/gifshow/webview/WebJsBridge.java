/*
 * Exposes the native methods that a page in WebViewActivity can call through the JavaScript
 * interface. Each entry point creates a JsHandler bound to the activity, either inline or as a
 * named class, and runs it with execute or executeJson on the page's JSON. The handler's handle
 * method receives the parsed model and uses respond to answer the callback named in it. Handlers
 * reach the title bar, web view and activity through the activity field, which the helper classes
 * read through their bridge references.
 */
package com.velbeno.gifshow.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.jsmodel.component.JsInjectCookieParams;
import com.velbeno.gifshow.webview.jsmodel.component.JsSendSMSParams;
import com.velbeno.gifshow.webview.jsmodel.interact.JsInteractParams;
import com.velbeno.gifshow.webview.jsmodel.system.JsAppIdentifierParams;
import com.velbeno.gifshow.webview.jsmodel.system.JsDeviceInfoResult;
import com.velbeno.gifshow.webview.jsmodel.ui.JsNewPageConfigParams;
import com.velbeno.gifshow.webview.jsmodel.ui.JsPageTitleParams;
import com.velbeno.gifshow.webview.jsmodel.ui.JsToastParams;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.DeviceInfo;
import com.velbeno.utility.utils.NetworkUtils;

import java.io.Serializable;
import java.util.Locale;

public final class WebJsBridge {

  /**
   * The activity whose views, web view and lifecycle the handlers act on. It is fixed at
   * construction and shared by every handler this bridge creates.
   */
  public final WebViewActivity activity;

  public WebJsBridge(WebViewActivity activity) {
    this.activity = activity;
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void getDeviceInfo(String json) {
    // This uses the one-argument JsHandler constructor, and handle casts the model to
    // JsCallbackParams, as the other callback-only handlers do.
    new JsHandler(activity) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsCallbackParams jsParams = (JsCallbackParams) javaModel;

        JsDeviceInfoResult jsResult = new JsDeviceInfoResult();
        JsDeviceInfoResult.DeviceInfo deviceInfo = new JsDeviceInfoResult.DeviceInfo();
        // Version, manufacturer, system version and device id come from application fields. The
        // model comes from Build, and the locale, network type and screen size are queried on each
        // call.
        deviceInfo.mAppVersion = MainApplication.versionName;
        deviceInfo.mManufacturer = MainApplication.MANUFACTURER;
        deviceInfo.mModel = Build.MODEL;
        deviceInfo.mSystemVersion = MainApplication.SYSTEM_VERSION;
        deviceInfo.mUUID = MainApplication.DEVICE_ID;
        // String.valueOf on the default Locale gives its toString form, for example en_US.
        deviceInfo.mLocale = String.valueOf(Locale.getDefault());
        deviceInfo.mNetworkType = NetworkUtils.getNetworkType(MainApplication.getInstance());
        deviceInfo.mScreenWidth = DisplayUtils.getScreenWidth(MainApplication.getInstance());
        deviceInfo.mScreenHeight = DisplayUtils.getScreenHeight(MainApplication.getInstance());
        jsResult.mDeviceInfo = deviceInfo;

        respond(jsParams.mCallback, jsResult);
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void setTopLeftBtn(String json) {
    // The title-bar and back-key entry points run their handlers with execute rather than
    // executeJson.
    new LeftButtonHandler(this, activity).execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void setTopRightBtn(String json) {
    new RightButtonHandler(this, activity).execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void setPageTitle(String json) {
    new JsHandler(activity, JsPageTitleParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsPageTitleParams jsParams = (JsPageTitleParams) javaModel;
        // The title goes to the action bar, and the web view is then flagged that the page has set
        // it.
        WebJsBridge.this.activity.mActionBar.setTitle(jsParams.mTitle);
        ((KwaiWebView) WebJsBridge.this.activity.mWebView).setJsSetTitle(true);
      }
    }.execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void setPhysicalBackButton(String json) {
    new PhysicalBackButtonHandler(this, activity).execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void showToast(String json) {
    new JsHandler(activity, JsToastParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsToastParams jsParams = (JsToastParams) javaModel;
        // A null type shows no toast at all. SUCCESS uses notify, ERROR uses alert and any other
        // type uses info.
        if (jsParams.mType != null) {
          switch (jsParams.mType) {
            case SUCCESS:
              ToastUtil.notify(jsParams.mText);
              break;
            case ERROR:
              ToastUtil.alert(jsParams.mText);
              break;
            default:
              ToastUtil.info(jsParams.mText);
              break;
          }
        }
      }
    }.execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void showDialog(String json) {
    new ShowDialogHandler(this, activity).execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void popBack() {
    // popBack and exitWebView take no JSON and pass null to execute.
    new JsHandler(activity) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        // Steps back through the web view's history while there is any, and on the first page
        // closes the activity instead.
        if (WebJsBridge.this.activity.mWebView.canGoBack()) {
          WebJsBridge.this.activity.mWebView.goBack();
        } else {
          WebJsBridge.this.activity.finish();
        }
      }
    }.execute(null);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void exitWebView() {
    new JsHandler(activity) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        WebJsBridge.this.activity.finish();
      }
    }.execute(null);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void loadUrlOnNewPage(String json) {
    new JsHandler(activity, JsNewPageConfigParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsNewPageConfigParams jsParams = (JsNewPageConfigParams) javaModel;
        // An empty url is ignored without a reply. Otherwise a new WebViewActivity opens with the
        // requested top-left button type.
        if (!TextUtils.isEmpty(jsParams.mUrl)) {
          WebViewActivity.WebViewIntentBuilder builder =
              new WebViewActivity.WebViewIntentBuilder(WebJsBridge.this.activity, jsParams.mUrl);
          builder.leftTopBtnType = jsParams.mLeftTopBtnType;
          WebJsBridge.this.activity.startActivity(builder.build());
        }
      }
    }.execute(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void sendSMS(String json) {
    new JsHandler(activity, JsSendSMSParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsSendSMSParams jsParams = (JsSendSMSParams) javaModel;
        Intent intent;
        // Without a number the smsto: URI carries no recipient, and the sms_body extra is added
        // only when content is given.
        if (!TextUtils.isEmpty(jsParams.mMobile)) {
          intent =
              new Intent(Intent.ACTION_SENDTO,
                  Uri.parse("smsto:" + jsParams.mMobile));
        } else {
          intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        }
        if (!TextUtils.isEmpty(jsParams.mContent)) {
          intent.putExtra("sms_body", jsParams.mContent);
        }
        WebJsBridge.this.activity.startActivity(intent);
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void selectCountryPhoneCode(String json) {
    new SelectCountryHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void logout(String json) {
    new JsHandler(activity) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsCallbackParams jsParams = (JsCallbackParams) javaModel;
        // Logs the current user out and starts HomeActivity, and only then replies with success.
        MainApplication.currentUser.logout();
        HomeActivity.start(WebJsBridge.this.activity);
        respond(jsParams.mCallback, new JsSuccessResult());
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void verifyThirdPartyLogin(String json) {
    new ThirdPartyLoginHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void bindPhone(String json) {
    new BindPhoneHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void uploadContacts(String json) {
    new UploadContactsHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void captureCertVideo(String json) {
    // The raw json also goes to the constructor, so a parse failure can be logged with the
    // original text.
    new CaptureCertVideoHandler(this, activity, json).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void selectImage(String json) {
    new SelectImageHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void verifyRealNameInfo(String json) {
    new VerifyRealNameHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void fansTopPay(String json) {
    new FansTopPayHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void submitData(String json) {
    new JsHandler(activity, JsInteractParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsInteractParams jsParams = (JsInteractParams) javaModel;
        // Only a captcha submission acts: its token is returned as EXTRA_RETURN_RESULT with
        // RESULT_OK to whoever started this activity, and the activity finishes. Other types are
        // ignored with no reply.
        if ("captcha".equals(jsParams.mType)) {
          Intent intent = new Intent();
          intent.putExtra(Intent.EXTRA_RETURN_RESULT, jsParams.mData.mToken);
          WebJsBridge.this.activity.setResult(Activity.RESULT_OK, intent);
          WebJsBridge.this.activity.finish();
        }
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void injectCookie(String json) {
    new JsHandler(activity, JsInjectCookieParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsInjectCookieParams jsParams = (JsInjectCookieParams) javaModel;
        // Cookies are injected only for urls that TrustedUrls.isTrustedUrl accepts. Any other url
        // gets code 412 with operation_failed, and nothing is injected.
        if (!TrustedUrls.isTrustedUrl(jsParams.mUrl)) {
          respond(jsParams.mCallback,
              new JsErrorResult(412,
                  AppResources.StringRes.operation_failed));
          return;
        }

        WebCookieManager.injectCookie(jsParams.mUrl);
        respond(jsParams.mCallback, new JsSuccessResult());
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void hasInstalledApp(String json) {
    new JsHandler(activity, JsAppIdentifierParams.class) {
      @Override
      public final void handle(Serializable javaModel) throws Exception {
        JsAppIdentifierParams jsParams = (JsAppIdentifierParams) javaModel;

        // An installed app gets a success reply, and otherwise code 432 is sent with a null
        // message.
        if (DeviceInfo.isAppInstalled(WebJsBridge.this.activity, jsParams.mIdentifier)) {
          respond(jsParams.mCallback, new JsSuccessResult());
        } else {
          respond(jsParams.mCallback,
              new JsErrorResult(432, null));
        }
      }
    }.executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void bindWithdrawType(String json) {
    // Withdraw binding and media upload, like the other component entry points, run through
    // executeJson.
    new BindWithdrawHandler(this, activity).executeJson(json);
  }

  @SuppressWarnings("unused")
  @JavascriptInterface
  public final void selectAndUploadMedia(String json) {
    new SelectAndUploadMediaHandler(this, activity).executeJson(json);
  }
}
