/*
 * Drives the password reset screen end to end under Robolectric, against the backend data shared
 * through the StandIns class rule. The first test seeds an account and an order that names it. It
 * then walks from the main screen through login to the reset screen and its help screen. Next it
 * submits the form with inputs that trip each check in turn, then one that fails on an unknown
 * order number, and finally one that succeeds. The second test calls the activity's
 * special-character check directly to pin which characters count.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.until;
import static com.cynemex.ai38_v2.ui.FeedbackTest.profile;
import static com.cynemex.ai38_v2.ui.FeedbackTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cynemex.ai38_v2.StandIns;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer.Order;
import standin.backend.BackendServer.User;

/** Password reset by order number, opened from the login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class ResetPassWordTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    @Test
    public void resetByOrderNumberFromLoginScreen() {
        User user = new User("buyer", "old123");
        standIns.backend.users.put(user.userName, user);
        // The order must carry the user's name, because the reset finds the order by number and
        // then finds the account through the order's userName.
        Order order = new Order();
        order.orderNo = "ORD-1";
        order.userName = user.userName;
        standIns.backend.orders.put(order.orderNo, order);

        // The reset screen is reached the way a user reaches it: the profile's login entry first,
        // then the login screen's forgot-password link.
        MainActivity main = launch();
        profile(main).viewBinding.loginView.performClick();
        LoginActivity login = next(main);
        login.viewBinding.tvForgetPassword.performClick();
        ResetPassWordActivity reset = next(login);
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tvTitle)).getText().toString());

        reset.viewBinding.tvHelp.performClick();
        PasswordHelpActivity help = next(reset);
        assertEquals(View.VISIBLE, help.viewBinding.panelOne.getVisibility());
        // Switching to the second tab hides panel one and shows panel two, so the help screen
        // shows one panel at a time.
        help.viewBinding.tabTwo.performClick();
        assertEquals(View.GONE, help.viewBinding.panelOne.getVisibility());
        assertEquals(View.VISIBLE, help.viewBinding.panelTwo.getVisibility());

        // The checks in the order written.
        TextView commit = reset.findViewById(R.id.tvCommitNet);
        // With every field empty, the order-number check is the first to fail, so its message is
        // the one shown.
        tap(commit, "请输入商户单号");
        reset.viewBinding.etOrderNo.setText("NOPE");
        // "abc12" has 5 characters, below the 6 to 16 range, so the length check fires before any
        // character check.
        reset.viewBinding.etPassword.setText("abc12");
        tap(commit, "请输入6-16位的密码");
        // This is 7 characters long, which is in range, but it ends in a full-width exclamation
        // mark, so only the character check fails.
        reset.viewBinding.etPassword.setText("abc123！");
        tap(commit, "密码只能输入字母和数字");
        reset.viewBinding.etPassword.setText("abc123");
        reset.viewBinding.etPasswordConfirm.setText("abc124");
        tap(commit, "两次密码输入不一致");

        // Every local check now passes, so the request goes out, and "NOPE" matches no seeded
        // order.
        reset.viewBinding.etPasswordConfirm.setText("abc123");
        tap(commit, "订单不存在，请检查商户单号");
        // The assertions wait until the loading dialog is gone, so they run after the failed
        // request has ended; the screen must stay open and the stored password must stay
        // unchanged.
        until(() -> !reset.loadingDialog.isAdded());
        assertFalse(reset.isFinishing());
        assertEquals("old123", user.password);

        reset.viewBinding.etOrderNo.setText("ORD-1");
        tap(commit, "重置成功");
        // The backend wrote the new password onto the same User object the test seeded, so the
        // change shows up here without any lookup.
        assertTrue(reset.isFinishing());
        assertEquals("abc123", user.password);
    }

    @Test
    public void specialCharactersAreTheListedPunctuationOnly() {
        // The activity is built directly, with setup() running its lifecycle up to resumed,
        // because only the method under test is needed.
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        // Both ASCII marks and full-width Chinese punctuation count, as does the yuan sign;
        // passing s as the message names the string that failed.
        for (String s : new String[] {"abc!12", "a@b", "x.y", "[1]", "密码？", "（a）", "a，b", "￥1"}) {
            assertTrue(s, reset.hasSpecialCharacter(s));
        }
        // Hyphen, underscore, space, slash and Chinese letters do not count, so the check uses a
        // set list of marks rather than treating everything that is not a letter or digit as
        // special.
        for (String s : new String[] {"abc12", "ABCxyz09", "a-b_c", "a b", "a/b", "中文"}) {
            assertFalse(s, reset.hasSpecialCharacter(s));
        }
    }
}
