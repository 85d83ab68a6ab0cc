package com.cynemex.ai38_v2.net.common.vo;

import com.cynemex.ai38_v2.net.constants.PayStatusEnum;
import com.cynemex.ai38_v2.net.constants.PayTypeEnum;

import java.util.Map;

/**
 * An order on the backend. payParams holds what the pay app needs to pay it (for WeChat: appId,
 * partnerId, prepayId, nonceStr, timeStamp, packageValue, sign).
 */
public class OrderVO {
    private String orderNo;
    private long productId;
    private double price;
    private PayTypeEnum payType;
    private PayStatusEnum payStatus;
    private Map<String, String> payParams;

    public String getOrderNo() {
        return orderNo;
    }

    public long getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public Map<String, String> getPayParams() {
        return payParams;
    }
}
