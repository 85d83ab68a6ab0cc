/*
 * Feeds login data with different feature lists through CacheUtils and checks which of them allow
 * the AI tools.
 */
package com.cynemex.ai38_v2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.net.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whether the bought features let the user use the AI tools. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    private static boolean canUseWith(String features) {
        // Each call replaces the login data set by the call before.
        CacheUtils.setLoginData(GsonUtil.fromJson("{userName:'u',userFeatures:[" + features + "]}", LoginVO.class));
        boolean canUse = CacheUtils.canUse(FeatureEnum.AI_TOOL);
        // isNeedPay must always be the opposite of canUse for the same data.
        assertEquals(!canUse, CacheUtils.isNeedPay());
        return canUse;
    }

    @Test
    public void canUseNeedsAValidFeature() {
        long now = System.currentTimeMillis();
        assertFalse(canUseWith(""));
        assertTrue(canUseWith("{feature:AI_TOOL}"));
        // An expiry one minute ahead still allows use; one 1 ms in the past does not.
        assertTrue(canUseWith("{feature:AI_TOOL,limitExpireTime:true,expireTime:" + (now + 60_000) + "}"));
        assertFalse(canUseWith("{feature:AI_TOOL,limitExpireTime:true,expireTime:" + (now - 1) + "}"));
        // An amount limit with 0 left blocks use; with 2 left it allows use.
        assertFalse(canUseWith("{feature:AI_TOOL,limitAmount:true,amount:0}"));
        assertTrue(canUseWith("{feature:AI_TOOL,limitAmount:true,amount:2}"));
        // A feature the app does not know is not the AI tools; an expired one does not hide a valid one.
        assertFalse(canUseWith("{feature:OTHER}"));
        assertTrue(canUseWith("{feature:AI_TOOL,limitAmount:true,amount:0},{feature:AI_TOOL}"));

        // With no login data, nothing is allowed.
        CacheUtils.exitLogin();
        assertFalse(CacheUtils.canUse(FeatureEnum.AI_TOOL));
    }
}
