package com.cynemex.ai38_v2.net.common.dto;

/**
 * A PPT template of the PPT service's template list: its id (sent as templateId), the filter
 * values it belongs to and its cover picture.
 */
public class ThemeDto {
    public String templateIndexId;
    public String name;
    public String style;
    public String color;
    public String industry;
    public String coverUrl;
}
