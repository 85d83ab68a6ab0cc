package com.cynemex.ai38_v2.net.common.vo;

/**
 * The account whose password was reset through an order number.
 */
public class FindUserPasswordByOrderVO {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
