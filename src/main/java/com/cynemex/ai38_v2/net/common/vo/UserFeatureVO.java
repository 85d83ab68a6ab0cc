package com.cynemex.ai38_v2.net.common.vo;

import com.cynemex.ai38_v2.net.constants.FeatureEnum;

/**
 * A feature the user has bought: valid until expireTime (ms) when time-limited, and while amount
 * (uses left) is above 0 when amount-limited.
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private boolean limitExpireTime;
    private long expireTime;
    private boolean limitAmount;
    private int amount;

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }
}
