/*
 * Receives callbacks from the WeChat SDK in a short-lived activity. Each launch hands its intent
 * to a freshly created API object, which calls back onReq or onResp here. Incoming requests are
 * only logged. Responses are passed on to the shared share handler. The activity closes itself
 * after handling either kind.
 */
package com.kwai.intl.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.share.platform.WechatShareBase;
import com.velbeno.utility.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The trailing true is passed as the SDK's signature-check argument.
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        // The intent is parsed and routed to onReq or onResp on this activity, depending on what
        // WeChat sent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only request types 3 and 4 close the activity; any other type leaves it open.
        switch (baseReq.getType()) {
            // get message from WeChat
            case 3:
                Log.print("@", "Get message from WX: " + ((GetMessageFromWX.Req) baseReq).toString());
                finish();
                break;
            // show message from WeChat
            case 4:
                Log.print("@", "Show message from WX: " + ((ShowMessageFromWX.Req) baseReq).toString());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            // A failure in the shared handler is reported under the key below instead of crashing
            // the activity.
            WechatShareBase.onResponse(baseResp);
        } catch (Throwable  e) {
            LogDispatcher.reportError("broadcastwechatresp", e);
        } finally {
            // The activity is closed in finally, so it finishes whether or not the handler threw.
            finish();
        }
    }
}
