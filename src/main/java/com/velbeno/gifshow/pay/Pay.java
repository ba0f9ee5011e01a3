package com.velbeno.gifshow.pay;

/**
 * 一次支付，由 PaymentPlugin.createPay 按支付渠道创建
 */
public interface Pay {
}
