package com.cynemex.ai38_v2.net.common.vo;

import java.util.List;

/**
 * A VIP plan on sale: its price (yuan) and the features it grants.
 */
public class ProductVO {
    private long id;
    private String name;
    private double price;
    private List<ProductFeatureVO> productFeatures;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }
}
