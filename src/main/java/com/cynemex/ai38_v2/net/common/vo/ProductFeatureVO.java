package com.cynemex.ai38_v2.net.common.vo;

import com.cynemex.ai38_v2.net.constants.ExpireUnitEnum;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;

/**
 * One feature of a product: a number of uses (amountDesc describes it) and/or a time limit of
 * expireLength expireUnits. Neither limit means for life.
 */
public class ProductFeatureVO {
    private FeatureEnum feature;
    private boolean limitAmount;
    private int amount;
    private String amountDesc;
    private boolean limitExpireTime;
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
