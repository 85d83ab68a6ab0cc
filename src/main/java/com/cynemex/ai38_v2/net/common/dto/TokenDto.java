package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * The token of a one-key sign-in: posted on EventBus when the sign-in ends, then sent to the
 * backend, which logs in the phone number behind it.
 */
public class TokenDto extends BaseDto {
    private final String token;

    public TokenDto(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
