package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;
import com.cynemex.ai38_v2.net.constants.PayTypeEnum;

/**
 * Creates an order for a product, paid through payType; couponId and remark may be empty.
 */
public class CreateOrderDto extends BaseDto {
    private final long productId;
    private final PayTypeEnum payType;
    private final String couponId;
    private final String remark;

    public CreateOrderDto(long productId, PayTypeEnum payType, String couponId, String remark) {
        this.productId = productId;
        this.payType = payType;
        this.couponId = couponId;
        this.remark = remark;
    }
}
