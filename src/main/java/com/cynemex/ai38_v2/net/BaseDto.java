package com.cynemex.ai38_v2.net;

/**
 * Body of a backend request: every request names the device it comes from. Requests with more to
 * say extend it.
 */
public class BaseDto {
    private final String deviceId;

    public BaseDto() {
        deviceId = CacheUtils.getDeviceId();
    }

    public String getDeviceId() {
        return deviceId;
    }
}
