package com.cynemex.ai38_v2.net.constants;

/**
 * How an order is paid: the WeChat app or the Alipay app.
 */
public enum PayTypeEnum {
    WXPAY_APP,
    ALIPAY_APP
}
