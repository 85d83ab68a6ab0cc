/*
 * Checks the app's first moments under Robolectric. The launched main screen starts on its first
 * pager page, and tab taps switch pages unless they come too soon after the previous tap. The
 * first-launch tip dialog shows only once. A missing network shows a toast. The back key first
 * closes the "+" panel and only then raises the leave dialog, whose confirm button finishes the
 * activity.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai38_v2.Screens;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.dialog.PublicDialog;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher opens the home screen with its two tabs, the first-launch risk tip, the
 * network check, the "+" panel and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    @Test
    public void launcherOpensHomeAndTabsSwitch() {
        MainActivity main = launch();
        assertEquals(0, main.viewBinding.s.getCurrentItem());
        // Besides the pager sitting on page 0, a MainFragment must already be attached, so the
        // first page is actually built.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainFragment));

        // pause() comes before each tap that must register; the tap right after this one has none
        // before it and is the one expected to be dropped.
        pause();
        main.viewBinding.i.performClick();
        assertEquals(1, main.viewBinding.s.getCurrentItem());
        assertEquals(0xFF0BBDFF, main.viewBinding.r.getCurrentTextColor());
        // A second tap within 100 ms is dropped.
        main.viewBinding.e.performClick();
        // The pager is still on page 1, which shows that the quick tap on the first tab was
        // ignored.
        assertEquals(1, main.viewBinding.s.getCurrentItem());

        pause();
        main.viewBinding.e.performClick();
        assertEquals(0, main.viewBinding.s.getCurrentItem());
    }

    @Test
    public void riskTipShowsOnFirstLaunchOnly() {
        MainActivity first = launch();
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("DialogTipAiFirst"));

        // Both launches run in the same test, so whatever the first launch left behind is still
        // there when the second decides about the tip.
        MainActivity second = launch();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("DialogTipAiFirst"));
    }

    @Test
    public void noNetworkShowsToast() {
        ConnectivityManager connectivity = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow makes getActiveNetworkInfo return null, so the launch sees no
        // network; the toast text is then read back through ShadowToast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusPanelOpensAndBackClosesItBeforeAskingToLeave() {
        MainActivity main = launch();
        main.viewBinding.c.performClick();
        assertEquals(View.VISIBLE, main.viewBinding.o.getVisibility());
        main.viewBinding.d.performClick();
        assertEquals(View.GONE, main.viewBinding.o.getVisibility());

        main.viewBinding.c.performClick();
        // While the panel is open, back only hides it; the leave dialog tagged "MainDIAlog" must
        // not appear yet.
        main.onBackPressed();
        assertEquals(View.GONE, main.viewBinding.o.getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MainDIAlog"));

        main.onBackPressed();
        // DialogFragment.show commits its fragment transaction asynchronously, so the main looper
        // is idled first to make the dialog findable by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainDIAlog");
        assertTrue(ask instanceof PublicDialog);
        ask.requireDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(main.isFinishing());
    }
}
