package com.cynemex.ai38_v2.net.common.dto;

import com.cynemex.ai38_v2.net.BaseDto;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;

/**
 * Asks for the products that grant a feature.
 */
public class ProductListDto extends BaseDto {
    private final FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}
