package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The payment settings: the providers a purchase can go through.
 */
public class PaymentConfigResponse implements Serializable {
    private static final long serialVersionUID = 2598419946180473186L;

    /** A provider that PaymentPlugin.createPay builds a payment for. */
    public interface PayProvider {
    }
}
