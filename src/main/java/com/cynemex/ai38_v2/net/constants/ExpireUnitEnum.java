package com.cynemex.ai38_v2.net.constants;

/**
 * The unit of a product feature's time limit, with the text shown after its length ("3个月").
 */
public enum ExpireUnitEnum {
    DAY("天"),
    MONTH("个月"),
    YEAR("年");

    private final String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
