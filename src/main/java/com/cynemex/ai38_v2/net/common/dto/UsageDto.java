package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * One use of an AI feature, counted under key.
 */
public class UsageDto extends BaseDto {
    private final String key;

    public UsageDto(String key) {
        this.key = key;
    }
}
