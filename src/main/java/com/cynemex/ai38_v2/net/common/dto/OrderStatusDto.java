package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * Asks for the state of one order.
 */
public class OrderStatusDto extends BaseDto {
    private final String orderNo;

    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
