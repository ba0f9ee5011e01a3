/*
 * Supplies payment outcomes as an RxJava Observable of code-and-message results.
 */
package com.velbeno.gifshow.plugin.impl.payment;

import io.reactivex.Observable;

public interface PaymentResultSource {

    public final class PaymentResult {
        public int code;
        public String message;
    }

    Observable<PaymentResult> fetchPaymentResult();
}
