/*
 * Plugin contract for payment that builds a Pay for an activity and a configured pay provider. It
 * creates the PaymentResultSource that reports payment outcomes and opens the wallet, fans-top and
 * recharge screens. The recharge list opens either by URL or for a result, carrying a page id, a
 * needed diamond amount and a request code.
 */
package com.velbeno.gifshow.plugin.impl.payment;

import android.app.Activity;
import android.content.Context;

import com.kwai.annotation.ImplMethod;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.model.response.PaymentConfigResponse;
import com.velbeno.gifshow.pay.Pay;
import com.velbeno.gifshow.plugin.impl.PluginAvailability;

public interface PaymentPlugin extends PluginAvailability {
    Pay createPay(GifshowActivity gifshowActivity, PaymentConfigResponse.PayProvider payProvider);

    @ImplMethod
    PaymentResultSource createPaymentManager(Context context);

    void startFansTopActivity(Activity activity, String pageId, String expTag);

    void startMyWalletActivity(Context context);

    void startRechargeKwaiCoinListActivity(Context context, String url);

    void startRechargeKwaiCoinListActivityForResult(Activity activity, String pageId, long needDiamond, int requestCode);
}
