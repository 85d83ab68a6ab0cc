package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;

/**
 * Feedback or a report for the backend: where it comes from (app name or report title), the text
 * and how to reach the sender.
 */
public class FeedbackDto extends BaseDto {
    private final String appName;
    private final String content;
    private final String contact;

    public FeedbackDto(String appName, String content, String contact) {
        this.appName = appName;
        this.content = content;
        this.contact = contact;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getContact() {
        return contact;
    }
}
