package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * A prompt for the AI writing stream, with the caller's extra instruction (may be empty).
 */
public class ChatDto extends BaseDto {
    private final String prompt;
    private final String extra;

    public ChatDto(String prompt, String extra) {
        this.prompt = prompt;
        this.extra = extra;
    }
}
