/*
 * Drives the profile tab's feedback form and the standalone report screen through their input
 * checks. Each refused tap is checked by the toast it shows. After a login, the test checks the
 * Feedback record the backend gains. The static helpers profile, logIn and tap are reused by other
 * test classes. Each test notes the size of the backend's feedbacks list before submitting, so the
 * new record is read by index rather than searched for.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.pause;
import static com.cynemex.ai38_v2.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer.Feedback;

/** Feedback from the profile tab, and the report screen that no line opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The rule is class-scoped, so its backend is shared by both tests and keeps records from
     * earlier runs; this is why counts are taken just before a submit.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** The profile tab of the home screen. */
    static MineNewFragment profile(MainActivity main) {
        // As in PptCreateTest.tap, pause comes before the click so a double-tap guard on an
        // earlier click does not swallow it.
        pause();
        main.viewBinding.i.performClick();
        // Idling the main looper lets the fragment switch run, so the manager holds a
        // MineNewFragment; get() throws NoSuchElementException if none is present.
        shadowOf(Looper.getMainLooper()).idle();
        return (MineNewFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineNewFragment).findFirst().get();
    }

    /** Signs in on the login screen that the given screen opened last. */
    static void logIn(Activity from, String account) {
        // next returns the screen most recently started from the given activity, here the login
        // screen the previous tap opened; every account uses the same fixed password.
        LoginActivity login = next(from);
        login.viewBinding.etAccount.setText(account);
        login.viewBinding.etPassword.setText("pw1234");
        login.viewBinding.tvLogin.performClick();
        // The helper returns only once the login screen finishes, which these tests take as a
        // completed sign-in.
        until(login::isFinishing);
    }

    /** Taps the button and waits for the toast it gives (some come from the backend's answer). */
    static void tap(View button, String toast) {
        // Clearing earlier toasts keeps an identical toast from a previous tap from satisfying the
        // wait.
        ShadowToast.reset();
        button.performClick();
        // until keeps polling, so a toast that arrives later from a backend answer still counts.
        until(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void feedbackIsCheckedAskedToLogInThenSent() {
        MainActivity main = launch();
        profile(main).viewBinding.feedbackView.performClick();
        FeekCommitActivity form = next(main);
        // Taken before any submit, so the record this test adds will sit at index before.
        int before = standIns.backend.feedbacks.size();
        // The form opens on its report tab; the feedback tab only swaps the hint of the same
        // input.
        assertEquals("请输入你要举报的内容", form.viewBinding.contentInput.getHint().toString());
        form.viewBinding.feedbackTab.performClick();
        assertEquals("请输入你要反馈的内容", form.viewBinding.contentInput.getHint().toString());

        // Blank content is refused before the contact is looked at.
        form.viewBinding.contentInput.setText("   ");
        tap(form.viewBinding.submitButton, "请输入内容");
        form.viewBinding.contentInput.setText(" 导出的字体太小 ");
        // The counter counts the raw text: one space, seven characters and one space make 9 of
        // 200, while the content sent later is trimmed.
        assertEquals("9/200", form.viewBinding.wordCount.getText().toString());
        tap(form.viewBinding.submitButton, "请输入您的联系方式");
        // A contact of spaces gets past the screen, but with no user signed in the tap asks for
        // login and sends nothing.
        form.viewBinding.contactInput.setText("  ");
        tap(form.viewBinding.submitButton, "请登录");
        logIn(form, "fb-user");

        // Spaces pass the screen's check; the backend refuses them and the form stays open.
        tap(form.viewBinding.submitButton, "请输入您的联系方式");
        // The backend's refusal leaves the form open and adds no record.
        assertFalse(form.isFinishing());
        assertEquals(before, standIns.backend.feedbacks.size());

        form.viewBinding.contactInput.setText("qq 12345");
        tap(form.viewBinding.submitButton, "提交成功");
        assertTrue(form.isFinishing());
        // The record at the old size is this submit's; the user name comes from the sign-in and
        // appName is fixed by the form.
        Feedback sent = standIns.backend.feedbacks.get(before);
        assertEquals("fb-user", sent.userName);
        assertEquals("AI PPT", sent.appName);
        assertEquals("导出的字体太小", sent.content);
        assertEquals("qq 12345", sent.contact);
    }

    @Test
    public void reportChecksContactFirstAndIsSentAsFeedback() {
        // Built and set up directly, so no launch or next() is involved.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TextView commit = report.findViewById(R.id.tvCommitNet);
        // Here the contact is checked first: content alone still gets the contact prompt, and only
        // a filled contact reaches the content check.
        report.viewBinding.etContent.setText("虚假内容");
        tap(commit, "请输入您的联系方式");
        report.viewBinding.etContent.setText(" ");
        report.viewBinding.etContact.setText("13800000000");
        tap(commit, "请输入举报内容");
        report.viewBinding.etContent.setText("虚假内容");
        tap(commit, "请登录");
        logIn(report, "report-user");
        // The sign-in is cached, so CacheUtils reports the new user name.
        assertEquals("report-user", CacheUtils.getUserPassword().getUserName());

        int before = standIns.backend.feedbacks.size();
        // The report lands in the same feedbacks list, told apart only by its appName.
        tap(commit, "举报成功");
        assertTrue(report.isFinishing());
        Feedback sent = standIns.backend.feedbacks.get(before);
        assertEquals("ai5举报投诉", sent.appName);
        assertEquals("虚假内容", sent.content);
        assertEquals("13800000000", sent.contact);
    }
}
