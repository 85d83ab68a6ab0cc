package com.cynemex.ai38_v2.entity;

/**
 * Posted after a creation record is stored; the creation-records page reloads on it.
 */
public class RefreshHistoryEventBus {
}
