package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.pause;
import static com.cynemex.ai38_v2.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.InterfaceManager.LoginNet;
import com.cynemex.ai38_v2.util.AppSettings;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.backend.BackendServer;

/** Accounts on the profile tab: password and one-key login, logout, account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** Opens the profile tab of the home screen. */
    static MineNewFragment profile(MainActivity main) {
        // Lets the double-tap guard accept the tap that follows.
        pause();
        main.viewBinding.i.performClick();
        // Runs the fragment transaction so the profile fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws if no profile fragment was added.
        return (MineNewFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineNewFragment).findFirst().get();
    }

    /** Logs in through LoginNet, as the login screen does. */
    public static void login(String name, String password) {
        // A failed login fails the test with the message the callback got.
        LoginNet.login(name, password, (success, msg) -> assertTrue(msg, success));
        // Login finishes in the background, so this waits for the cached user name to change.
        until(() -> name.equals(CacheUtils.getUserPassword().getUserName()));
    }

    /** What the system does to the screen below when the one on top closes. */
    static void backTo(Activity activity) {
        // Calls the framework's own pause and resume steps by reflection, so the activity's
        // onResume runs and the screen refreshes from the cache.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog(androidx.fragment.app.FragmentManager fm, String tag) {
        // Runs pending work first, so a dialog shown just before is already added.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        // Null when no fragment has the tag.
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void passwordLoginShowsLoggedInProfile() {
        // Registers the account before launch so the backend knows it.
        standIns.backend.users.put("alice", new BackendServer.User("alice", "pw1"));
        MainActivity main = launch();
        MineNewFragment mine = profile(main);
        assertEquals(View.VISIBLE, mine.viewBinding.loggedOutView.getVisibility());
        assertEquals(View.GONE, mine.viewBinding.exitLoginView.getVisibility());

        mine.viewBinding.loginView.performClick();
        LoginActivity login = next(main);
        // The forgot-password link starts ResetPassWordActivity; reading the intent removes it.
        login.viewBinding.tvForgetPassword.performClick();
        assertEquals(ResetPassWordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.viewBinding.etAccount.setText("alice");
        login.viewBinding.etPassword.setText("wrong");
        login.viewBinding.tvLogin.performClick();
        // A wrong password shows the toast and leaves the login screen open.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.viewBinding.etPassword.setText("pw1");
        login.viewBinding.tvLogin.performClick();
        until(login::isFinishing);
        // The login screen finishing does not resume the home screen here, so that step is done by
        // hand.
        backTo(main);
        assertEquals("alice", mine.viewBinding.userNameText.getText().toString());
        assertEquals(View.GONE, mine.viewBinding.loggedOutView.getVisibility());
        assertEquals(View.VISIBLE, mine.viewBinding.exitLoginView.getVisibility());
        // A fresh account is not VIP: the open-VIP entry shows and the VIP view does not.
        assertEquals(View.VISIBLE, mine.viewBinding.openVipView.getVisibility());
        assertEquals(View.GONE, mine.viewBinding.vipView.getVisibility());
    }

    @Test
    public void oneKeyLoginEndsInTokenLogin() {
        MainActivity main = launch();
        // The backend turns one-key sign-in on; the app reads it at its next auto-login.
        standIns.backend.config.put("oneKeyLogin", "true");
        try {
            // Makes the app log in again, which is when it reads the new config.
            LoginNet.resetLoginDate();
            until(AppSettings::isOneKeyLogin);
            MineNewFragment mine = profile(main);
            mine.viewBinding.loginView.performClick();
            // The login completes in place, without opening LoginActivity, as the null check below
            // shows.
            until(() -> mine.viewBinding.userNameText.getVisibility() == View.VISIBLE);
            // The account of the number behind the token.
            assertTrue(standIns.backend.users.containsKey(mine.viewBinding.userNameText.getText().toString()));
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Turned off again even if a check fails, so the other tests of this class start with
            // it off.
            standIns.backend.config.put("oneKeyLogin", "false");
        }
    }

    @Test
    public void logoutAsksFirst() {
        MainActivity main = launch();
        login("bob", "pw");
        MineNewFragment mine = profile(main);
        assertEquals("bob", mine.viewBinding.userNameText.getText().toString());

        mine.viewBinding.exitLoginView.performClick();
        // The logout confirmation is a PublicDialog in the fragment's child manager; confirming it
        // logs out at once.
        dialog(mine.getChildFragmentManager(), "PublicDialog").findViewById(R.id.dialog_confirm).performClick();
        assertEquals(View.VISIBLE, mine.viewBinding.loggedOutView.getVisibility());
        assertTrue(TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName()));
    }

    /** Types input into the cancellation dialog and confirms, or cancels it when input is null. */
    private static void cancelAccount(MainActivity main, MineNewFragment mine, String input) {
        mine.viewBinding.cancelAccountView.performClick();
        // The cancellation dialog is shown through the activity's manager, unlike PublicDialog.
        Dialog ask = dialog(main.getSupportFragmentManager(), "DialogCancel");
        if (input == null) {
            ask.findViewById(R.id.dialog_cancel).performClick();
        } else {
            ((EditText) ask.findViewById(R.id.dialog_input)).setText(input);
            ask.findViewById(R.id.dialog_confirm).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancellationNeedsThePassword() {
        MainActivity main = launch();
        login("carol", "secret");
        MineNewFragment mine = profile(main);

        cancelAccount(main, mine, null);
        // Cancelling the input dialog leads to no confirmation.
        assertNull(dialog(mine.getChildFragmentManager(), "PublicDialog"));
        cancelAccount(main, mine, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(mine.getChildFragmentManager(), "PublicDialog"));

        cancelAccount(main, mine, "wrong");
        Dialog confirm = dialog(mine.getChildFragmentManager(), "PublicDialog");
        // The confirmation repeats the typed password.
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().contains("wrong"));
        confirm.findViewById(R.id.dialog_confirm).performClick();
        until(() -> "密码错误，注销失败".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves both the account and the login in place.
        assertTrue(standIns.backend.users.containsKey("carol"));
        assertEquals(View.VISIBLE, mine.viewBinding.exitLoginView.getVisibility());

        cancelAccount(main, mine, "secret");
        dialog(mine.getChildFragmentManager(), "PublicDialog").findViewById(R.id.dialog_confirm).performClick();
        until(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // The right password deletes the account from the backend and logs the app out.
        assertFalse(standIns.backend.users.containsKey("carol"));
        assertEquals(View.VISIBLE, mine.viewBinding.loggedOutView.getVisibility());
    }
}
