package com.velbeno.gifshow.webview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velbeno.utility.Log;

import java.io.Serializable;

/**
 * 处理一次 js 调用：把页面传来的 json 解析成参数对象，在主线程交给 handle，
 * 结果通过 respond 回调给页面的 js 函数。
 */
public abstract class JsHandler implements Runnable {
  private static final Gson GSON = new Gson();

  final WebViewActivity activity;
  private final Class<? extends Serializable> modelClass;
  private Serializable javaModel;
  private String callback;

  public JsHandler(WebViewActivity activity) {
    this(activity, JsCallbackParams.class);
  }

  public JsHandler(WebViewActivity activity, Class<? extends Serializable> modelClass) {
    this.activity = activity;
    this.modelClass = modelClass;
  }

  public abstract void handle(Serializable javaModel) throws Exception;

  /**
   * 解析参数并在主线程处理；出错只记录日志
   */
  public final void execute(String json) {
    try {
      javaModel = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, modelClass);
    } catch (Exception e) {
      Log.error("@", "bad js params " + json, e);
      return;
    }
    activity.runOnUiThread(this);
  }

  /**
   * 同 execute，参数不对或处理出错时回调页面的 callback
   */
  public final void executeJson(String json) {
    try {
      JsCallbackParams params = GSON.fromJson(json, JsCallbackParams.class);
      callback = params == null ? null : params.mCallback;
    } catch (Exception e) {
      callback = null;
    }
    try {
      javaModel = GSON.fromJson(json, modelClass);
    } catch (Exception e) {
      respond(callback, new JsErrorResult(412, e.getMessage()));
      return;
    }
    activity.runOnUiThread(this);
  }

  @Override
  public void run() {
    try {
      handle(javaModel);
    } catch (Exception e) {
      Log.error("@", e.getMessage(), e);
      respond(callback, new JsErrorResult(412, e.getMessage()));
    }
  }

  /**
   * 调用页面的 js 函数 callback，result 转成 json 作为参数
   */
  public final void respond(String callback, Object result) {
    if (TextUtils.isEmpty(callback) || activity.isFinishing() || activity.mWebView == null) {
      return;
    }
    final String script = callback + "(" + (result == null ? "" : GSON.toJson(result)) + ")";
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.mWebView.evaluateJavascript(script, null);
      }
    });
  }
}
