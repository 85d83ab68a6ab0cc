package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * Cancels the logged-in account; password accounts confirm with their password (null for one-key
 * accounts).
 */
public class CancelAccountDto extends BaseDto {
    private final String password;

    public CancelAccountDto(String password) {
        this.password = password;
    }
}
