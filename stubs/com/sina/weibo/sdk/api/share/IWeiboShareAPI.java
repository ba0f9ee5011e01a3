// Stand-in for the Weibo SDK's share API: isWeiboAppSupportAPI() whether Weibo can take a share,
// getWeiboAppSupportAPI() its API level, registerApp() registers the app, sendRequest(Activity,
// request) sends, handleWeiboResponse(Intent, handler) reads a response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
