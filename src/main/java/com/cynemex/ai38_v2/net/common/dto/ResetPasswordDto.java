package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * Sets a new password for the account that placed the order orderNo.
 */
public class ResetPasswordDto extends BaseDto {
    private final String orderNo;
    private final String password;

    public ResetPasswordDto(String orderNo, String password) {
        this.orderNo = orderNo;
        this.password = password;
    }
}
