/*
 * Exercises the generation gate end to end. With one free use left, a generation goes through and
 * the next one is sent to the purchase screen; once a paid order reaches the app, a generation
 * goes through again. generate is the shared step that taps the button and reports which screen
 * was started.
 */
package com.cynemex.ai38_v2.ext;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.pause;
import static com.cynemex.ai38_v2.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;
import com.cynemex.ai38_v2.net.constants.FeatureEnum;
import com.cynemex.ai38_v2.ui.CreationMainActivity;
import com.cynemex.ai38_v2.ui.MainActivity;
import com.cynemex.ai38_v2.ui.PPTResultActivity;
import com.cynemex.ai38_v2.ui.AccountTest;
import com.cynemex.ai38_v2.ui.PayActivity;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.backend.BackendServer.Order;

/** The usage gate in front of a generation: free uses, then VIP only. */
@RunWith(RobolectricTestRunner.class)
public class PayExtTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** Taps "generate" and answers whatever follows; the started screen's class, if any. */
    private static String generate(CreationMainActivity creation) {
        // The button shows once the templates have loaded.
        until(() -> creation.viewBinding.tvCommitNet2.getVisibility() == View.VISIBLE);
        // Without this, the double-tap guard may drop the tap.
        pause();
        creation.viewBinding.tvCommitNet2.performClick();
        // Either a confirmation dialog or a directly started screen can follow the tap, so the
        // wait ends on whichever comes first.
        until(() -> creation.getSupportFragmentManager().findFragmentByTag("DialogNetAffirm") != null
                || shadowOf(creation).peekNextStartedActivity() != null);
        DialogFragment affirm = (DialogFragment) creation.getSupportFragmentManager().findFragmentByTag("DialogNetAffirm");
        if (affirm != null) {
            // Picks the direct choice in the dialog, after which a screen is started.
            affirm.requireDialog().findViewById(R.id.dialog_choice_direct).performClick();
            until(() -> shadowOf(creation).peekNextStartedActivity() != null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taking the started intent here removes it, so the next call to generate waits for a new
        // one.
        Intent started = shadowOf(creation).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void lastFreeUseThenOnlyVip() {
        MainActivity main = launch();
        AccountTest.login("gina", "pw");
        // One free use is left.
        standIns.backend.usage.put("gina", new ConcurrentHashMap<>(Map.of("AI_WRITING", PayExtKt.FREE_AI_USE_COUNT - 1)));
        main.viewBinding.c.performClick();
        main.viewBinding.g.performClick();
        // next() builds the activity that main started last; the cast fails if that is not
        // CreationMainActivity.
        CreationMainActivity creation = next(main);
        creation.viewBinding.etTopic.setText("人工智能的发展");

        assertEquals(PPTResultActivity.class.getName(), generate(creation));
        // Waits until the backend has counted the use, so the next tap sees the free uses spent.
        until(() -> standIns.backend.usage.getOrDefault("gina", Map.of()).getOrDefault("CHAT_CONSTANTUIL", 0) == 1);

        assertEquals(PayActivity.class.getName(), generate(creation));
        assertEquals("免费次数已用完，开通会员后可继续使用", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog was shown: the gate stopped before it.
        assertNull(creation.getSupportFragmentManager().findFragmentByTag("DialogNetAffirm"));

        // Bought (set paid by test code), the count no longer stops it.
        Order order = new Order();
        order.orderNo = "gina-paid";
        order.userName = "gina";
        order.productId = 1;
        order.createTime = System.currentTimeMillis();
        order.payStatus = "PAID";
        standIns.backend.orders.put(order.orderNo, order);
        // Lets the app load the user's data again; the wait ends once the paid feature is in the
        // cache.
        LoginNet.resetLoginDate();
        until(() -> CacheUtils.canUse(FeatureEnum.AI_TOOL));
        assertEquals(PPTResultActivity.class.getName(), generate(creation));
    }
}
