package com.cynemex.ai38_v2.net.constants;

/**
 * The state of an order on the backend.
 */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
