package com.cynemex.ai38_v2.net.common.vo;

import com.cynemex.ai38_v2.net.constants.PayStatusEnum;

import java.util.Map;

/**
 * An order on the backend. payParams holds what the pay app needs to pay it (for WeChat: appId,
 * partnerId, prepayId, nonceStr, timeStamp, packageValue, sign).
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private Map<String, String> payParams;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }
}
