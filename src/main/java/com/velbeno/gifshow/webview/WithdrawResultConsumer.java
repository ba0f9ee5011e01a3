/*
 * Converts a payment result into a reply on the page's callback. Code 1 is reported as success,
 * and any other code is passed on with the result's own message.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.plugin.impl.payment.PaymentResultSource;
import com.velbeno.gifshow.webview.jsmodel.component.JSWithdrawParams;

import io.reactivex.functions.Consumer;

final class WithdrawResultConsumer implements Consumer {
  final BindWithdrawHandler handler;
  final JSWithdrawParams params;

  WithdrawResultConsumer(BindWithdrawHandler handler, JSWithdrawParams params) {
    this.handler = handler;
    this.params = params;
  }

  @Override
  public final void accept(Object data) throws Exception {
    PaymentResultSource.PaymentResult paymentResult = (PaymentResultSource.PaymentResult) data;
    if (paymentResult.code == 1) {
      handler.respond(params.mCallback, new JsSuccessResult());
    } else {
      // The page sees the payment code and message unchanged inside the error result.
      handler.respond(params.mCallback, new JsErrorResult(paymentResult.code, paymentResult.message));
    }
  }
}
