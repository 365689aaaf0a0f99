package com.ly.a13_New.pay;

/**
 * 支付回调接口
 */
public interface PayCallback {
    /**
     * 支付结果回调
     * @param success 是否成功
     * @param payId 支付点ID
     */
    void onPayResult(boolean success, int payId);
}
