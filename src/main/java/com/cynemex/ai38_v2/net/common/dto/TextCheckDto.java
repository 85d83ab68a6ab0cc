package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * Text for the backend's content check.
 */
public class TextCheckDto extends BaseDto {
    private final String text;

    public TextCheckDto(String text) {
        this.text = text;
    }
}
