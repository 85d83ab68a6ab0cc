package com.cynemex.ai38_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics start with the app (MyApplication.initUmeng), with the manifest's channel and device id collection off. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    @Test
    public void analyticsStartWithTheApp() {
        // Launch lets the start-up work finish before the checks.
        Screens.launch();
        assertFalse(UMConfigure.shouldCollectImei());
        assertFalse(UMConfigure.shouldCollectImsi());
        assertFalse(UMConfigure.shouldCollectIccid());
        assertTrue(UMConfigure.getInitStatus());
        // The channel is read straight from the library's static field.
        assertEquals("official", UMConfigure.sChannel);
    }
}
