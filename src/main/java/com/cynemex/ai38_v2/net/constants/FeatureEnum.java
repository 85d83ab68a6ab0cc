package com.cynemex.ai38_v2.net.constants;

/**
 * A feature that a VIP product grants and that CacheUtils.canUse checks.
 */
public enum FeatureEnum {
    AI_TOOL
}
