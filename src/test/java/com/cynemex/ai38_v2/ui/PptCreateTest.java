/*
 * Runs PPT creation end to end against the backend and PPT service held by the class rule. A user
 * signs in through the app's login call, opens a creation screen and passes the generate checks.
 * The deck is generated, shown, saved and kept in the history that AppSettings persists. The
 * helpers chain: creation opens the screen and waits for templates, and choose taps generate and
 * then a button in the confirmation dialog. generate also returns the screen started next, and
 * dialog waits for a DialogFragment by tag. Tests that slow the PPT service with
 * progressDelayMillis, stop it, or change a config flag restore it in finally blocks.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.app;
import static com.cynemex.ai38_v2.Screens.background;
import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.pause;
import static com.cynemex.ai38_v2.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.entity.PPTBean;
import com.cynemex.ai38_v2.net.InterfaceManager;
import com.cynemex.ai38_v2.util.AppSettings;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appmeta.AppMetaHelper;

import standin.backend.BackendServer;

/**
 * Creating a PPT from the "+" panel: templates and filters, checks, the deck generated, shown,
 * saved, kept in the PPT history, reopened and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PptCreateTest {
    /**
     * Class-scoped, so the backend, the PPT service and the saved history persist across these
     * tests.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** Logs in through the app's own login call; vip also gives the user a paid order first. */
    static void logIn(StandIns standIns, String name, boolean vip) {
        // A VIP user gets a PAID order keyed by the user name, seeded before the login call and
        // replacing any earlier order under that key.
        if (vip) {
            BackendServer.Order order = new BackendServer.Order();
            order.orderNo = name;
            order.userName = name;
            order.productId = 1;
            order.payStatus = "PAID";
            order.paidTime = System.currentTimeMillis();
            standIns.backend.orders.put(name, order);
        }
        // A one-element array lets the callback lambda record the result; the wait ends only when
        // ok is true.
        boolean[] done = {false};
        InterfaceManager.LoginNet.login(name, "pw", (ok, msg) -> done[0] = ok);
        until(() -> done[0]);
    }

    /** The creation screen that the panel's button opens, once its templates are listed. */
    static CreationMainActivity creation(int type) {
        MainActivity main = launch();
        main.viewBinding.c.performClick();
        // type indexes these four buttons in this order; the tests here use 0 and 1.
        View[] buttons = {main.viewBinding.g, main.viewBinding.h, main.viewBinding.k, main.viewBinding.j};
        buttons[type].performClick();
        CreationMainActivity creation = next(main);
        // A non-empty adapter means the template request has answered; the adapter must already be
        // set when this first runs.
        until(() -> creation.viewBinding.recyclerView.getAdapter().getItemCount() > 0);
        return creation;
    }

    static View dialog(FragmentActivity activity, String tag) {
        // Waiting for the fragment and then idling lets its dialog be created; requireDialog
        // throws if the fragment has none.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog().getWindow().getDecorView();
    }

    /** Taps a view behind the double-tap guard (ClickUtil). */
    static void tap(View view) {
        pause();
        view.performClick();
    }

    /** Taps generate, then the given choice of DialogNetAffirm. */
    static void choose(CreationMainActivity creation, int choice) {
        tap(creation.viewBinding.tvCommitNet2);
        dialog(creation, "DialogNetAffirm").findViewById(choice).performClick();
    }

    /** Taps generate and the choice; returns the screen started next. */
    static <T extends android.app.Activity> T generate(CreationMainActivity creation, int choice) {
        choose(creation, choice);
        // peek leaves the intent in place, so next can still take it.
        until(() -> shadowOf(creation).peekNextStartedActivity() != null);
        return next(creation);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling lay the row out; findViewHolderForAdapterPosition gives null for a
        // row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the web engine reports once the deck's page has loaded (no engine runs on the JVM). */
    static void pageLoaded(PPTResultActivity result) {
        WebView engine = (WebView) result.viewBinding.webView.getView();
        // getView gives the engine's own WebView; its chrome client receives progress 100, as a
        // real engine would send.
        shadowOf(engine).getWebChromeClient().onProgressChanged(engine, 100);
    }

    static String toastAfter(String prefix) {
        // String.valueOf turns a missing toast into the text null, so startsWith is never called
        // on null.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void topicDeckIsGeneratedShownSavedAndKeptInHistory() throws Exception {
        CreationMainActivity creation = creation(0);
        tap(creation.viewBinding.tvCommitNet2);
        // With no user, generate opens a PublicDialog, and cancelling it leaves the creation
        // screen as it was.
        dialog(creation, "PublicDialog").findViewById(R.id.dialog_cancel).performClick();
        logIn(standIns, "topic-user", false);
        tap(creation.viewBinding.tvCommitNet2);
        // Once signed in, an empty topic is refused before any dialog.
        toastAfter("请输入正确的文本");

        creation.viewBinding.etTopic.setText("人工智能在教育中的应用");
        PPTResultActivity result = generate(creation, R.id.dialog_choice_direct);
        // Generation adds the deck to the history; entry 0 is read as the newest deck.
        until(() -> !AppSettings.loadPptHistory().isEmpty());
        PPTBean bean = AppSettings.loadPptHistory().get(0);
        assertEquals("人工智能在教育中的应用", bean.getTitle());
        assertTrue(bean.getCoverUrl().endsWith("/files/cover/T001.png"));
        // The deck is shown through a viewer URL whose src is the deck URL, encoded with
        // URLEncoder in UTF-8.
        assertEquals("https://view.xdocin.com/view?src=" + URLEncoder.encode(bean.getPptUrl(), "UTF-8"),
                shadowOf((WebView) result.viewBinding.webView.getView()).getLastLoadedUrl());

        // The save button is checked only after the page reports it has loaded.
        pageLoaded(result);
        assertEquals(View.VISIBLE, result.viewBinding.btnSave.getVisibility());
        result.viewBinding.btnSave.performClick();
        dialog(result, "DialogPPTSave").findViewById(R.id.dialog_save_only).performClick();
        // The toast carries the saved path after its prefix; the file starts with the ZIP
        // signature PK, as a .pptx does.
        File saved = new File(toastAfter("保存成功,位置：").substring("保存成功,位置：".length()));
        assertEquals("PK", new String(Files.readAllBytes(saved.toPath()), 0, 2, "ISO-8859-1"));
        // Saving records the local path on the history entry, so the history can refer back to the
        // file.
        assertEquals(saved.getPath(), AppSettings.loadPptHistory().get(0).getDownFilePath());
        // Saving again reports the file already downloaded.
        ShadowToast.reset();
        result.viewBinding.btnSave.performClick();
        dialog(result, "DialogPPTSave").findViewById(R.id.dialog_save_only).performClick();
        // The second save gives the same path as the first, so no second copy is made.
        assertEquals("保存成功,位置：" + saved.getPath(), toastAfter("保存成功,位置："));
    }

    @Test
    public void textDeckShowsRoundedUpPercentAndOpensWhenSaved() {
        CreationMainActivity creation = creation(1);
        logIn(standIns, "text-user", false);
        // 5200 characters are cut to 5000, and the counter reads 5000/5000.
        creation.viewBinding.etText.setText(new String(new char[5200]).replace('\0', '字'));
        assertEquals(5000, creation.viewBinding.etText.length());
        assertEquals("5000/5000", creation.viewBinding.tvTextCount.getText().toString());

        // A title line followed by three chapter lines.
        creation.viewBinding.etText.setText("智慧农业\n物联网让农田会说话。传感器实时监测墒情。\n数据驱动种植决策。\n无人机完成植保作业。");
        List<String> shown = new ArrayList<>();
        // Slowing progress updates gives the watcher time to see several of them; finally restores
        // zero for later tests.
        standIns.ppt.progressDelayMillis = 500;
        try {
            PPTResultActivity result = generate(creation, R.id.dialog_choice_direct);
            // Records every text the progress view is set to, in order.
            result.viewBinding.tvProgress.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    shown.add(s.toString());
                }
            });
            until(() -> !AppSettings.loadPptHistory().isEmpty());
            // Three chapters make six pages: 1/6 is 16.7 %, 2/6 is 33.3 %, ... each rounded up. The
            // first may come before the watcher is set.
            List<String> percents = List.of("17 %", "34 %", "50 %", "67 %", "84 %");
            // Only the tail is compared: if early updates came before the watcher was added, shown
            // is shorter and must match the last entries.
            assertEquals(percents.subList(percents.size() - shown.size(), percents.size()), shown);
            assertTrue(shown.size() >= 3);
            // The first line of the text becomes title2 of the saved entry.
            assertEquals("智慧农业", AppSettings.loadPptHistory().get(0).getTitle2());

            pageLoaded(result);
            result.viewBinding.btnSave.performClick();
            // Save-and-open starts ACTION_VIEW on the saved file with the PowerPoint MIME type.
            dialog(result, "DialogPPTSave").findViewById(R.id.dialog_save_open).performClick();
            until(() -> shadowOf(result).peekNextStartedActivity() != null);
            Intent open = shadowOf(result).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/vnd.ms-powerpoint", open.getType());
            assertTrue(new File(open.getData().getPath()).length() > 0);
        } finally {
            standIns.ppt.progressDelayMillis = 0;
        }
    }

    @Test
    public void serviceOutagesAndLeavingTheAppEndInAnAnswer() throws Exception {
        CreationMainActivity creation = creation(0);
        logIn(standIns, "outage-user", true);
        creation.viewBinding.etTopic.setText("城市垃圾分类");
        // The PPT service port comes from the manifest meta-data, so the service can be restarted
        // on the same port.
        int port = URI.create(AppMetaHelper.getMetaString(app(), "PPT_API_HOST")).getPort();
        standIns.ppt.progressDelayMillis = 500;
        try {
            PPTResultActivity result = generate(creation, R.id.dialog_choice_direct);
            // A generator cancelled once still answers its next run.
            PptGenerator generator = new PptGenerator();
            // Cancelling before generating must not stop the next run from calling back with 1.
            generator.cancel();
            int[] answer = {0};
            generator.generate(code -> answer[0] = code, creation);
            until(() -> answer[0] == 1);

            // A poll that fails after a building update has been queued leaves that update whole.
            Object seen = result.getProgressResponse();
            // Waits for a fresh progress response without running the main looper, so the UI
            // update posted for it stays queued.
            waitOffLooper(() -> result.getProgressResponse() != seen);
            // Stopping the service makes the next poll fail and clear the response while the
            // earlier update is still queued; idling then runs that update.
            standIns.ppt.stop();
            try {
                waitOffLooper(() -> result.getProgressResponse() == null);
                shadowOf(Looper.getMainLooper()).idle();

                // Direct generation with the service down fails, instead of showing the earlier deck.
                choose(creation, R.id.dialog_choice_direct);
                // With the service down, direct generation toasts a failure and starts no screen.
                toastAfter("生成失败，请重试");
                assertNull(shadowOf(creation).peekNextStartedActivity());
            } finally {
                // Restarted on the same port in finally, so the rest of this test and later tests
                // reach the service.
                standIns.ppt.start(port);
            }
        } finally {
            standIns.ppt.progressDelayMillis = 0;
        }
        // The answer arriving while the app is in the background still closes the loading dialog.
        choose(creation, R.id.dialog_choice_direct);
        // background sends the app to the background while generation runs; once the next screen
        // starts, the loading dialog fragment must be gone.
        background(creation);
        until(() -> shadowOf(creation).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(creation.getSupportFragmentManager().findFragmentByTag("PPTLoadingCreateDialog"));
    }

    /** Waits for background work without running the main looper, so what it posts stays queued. */
    private static void waitOffLooper(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds; the final assert then fails the test if the condition never
        // held.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void refusedQueryShowsItsReason() {
        CreationMainActivity creation = creation(0);
        // With the censor flag off, the topic is still refused, with a generic message; finally
        // turns the flag back on.
        standIns.backend.config.put("AITOOL_ENABLE_TEXTCENSOR", "false");
        try {
            logIn(standIns, "refused-user", false);
            creation.viewBinding.etTopic.setText("网络赌博的危害");
            choose(creation, R.id.dialog_choice_direct);
            toastAfter("输入内容不合规，请重新输入");
        } finally {
            standIns.backend.config.put("AITOOL_ENABLE_TEXTCENSOR", "true");
        }
        // With the remote check on, its conclusion and first hit are shown.
        logIn(standIns, "refused-user", false);
        // Signed in again after the flag is reset, generation shows the remote conclusion and
        // first hit, and starts no screen.
        choose(creation, R.id.dialog_choice_direct);
        toastAfter("不合规：存在不合规内容：赌博");
        assertNull(shadowOf(creation).peekNextStartedActivity());
        // The outline screen refuses it too, and closes.
        EditOutlineActivity edit = generate(creation, R.id.dialog_choice_outline);
        // The outline choice still opens EditOutlineActivity, which refuses the text and finishes;
        // its toast text is read from the toast's message view.
        until(edit::isFinishing);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("您输入的信息可能存在敏感内容(涉政、不实信息等)，请修改后重新提交", toast.getText().toString());
    }

    @Test
    public void templateListFollowsTheFilters() {
        CreationMainActivity creation = creation(0);
        RecyclerView templates = creation.viewBinding.recyclerView;
        // "全部…" filters are left out of the request, so every template is listed.
        assertEquals(12, templates.getAdapter().getItemCount());
        // Twelve templates are listed unfiltered; rows 3 and 5 of the two filter lists narrow
        // them. Each wait needs the list visible as well as the new count.
        row(creation.viewBinding.recyclerView2, 3).performClick(); // 红色
        until(() -> templates.getVisibility() == View.VISIBLE && templates.getAdapter().getItemCount() == 2);
        row(creation.viewBinding.recyclerView1, 5).performClick(); // 国风
        until(() -> templates.getVisibility() == View.VISIBLE && templates.getAdapter().getItemCount() == 1);
        assertEquals("国风红·文旅", ((TextView) row(templates, 0).findViewById(R.id.tvName)).getText().toString());
        // The single remaining template is also the selected theme held by the application.
        assertEquals("T004", MyApplication.getContext().selectedTheme.templateIndexId);
    }

    @Test
    public void historyListsNewestFirstReopensAndDeletes() {
        MainActivity main = launch();
        // HistoryFragment is reached through MainFragment's getFragment.
        HistoryFragment history = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).map(f -> ((MainFragment) f).getFragment()).findFirst().get();
        // The empty layout shows while no history is saved.
        assertEquals(View.VISIBLE, history.viewBinding.emptyLayout.getVisibility());

        LinkedList<PPTBean> beans = new LinkedList<>();
        for (String title : new String[]{"旧的", "新的"}) {
            PPTBean bean = new PPTBean();
            bean.setPptUrl("http://127.0.0.1/files/" + title + ".pptx");
            bean.setTitle2(title);
            // Times 1 and 2 make 新的 the newer entry, so it must be listed first.
            bean.setTime(beans.size() + 1);
            beans.add(bean);
        }
        AppSettings.savePptHistory(beans);
        // date reloads the list from what AppSettings saved.
        history.date();
        RecyclerView list = history.viewBinding.recyclerView;
        assertEquals("新的", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("旧的", ((TextView) row(list, 1).findViewById(R.id.tvTitle)).getText().toString());

        row(list, 0).performClick();
        PPTResultActivity result = next(main);
        assertEquals("新的", ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        // A load error in the X5 view hands the deck's page to the platform web view (AgentWeb).
        WebView x5 = (WebView) result.viewBinding.webView.getView();
        // A main-frame load error reported to the X5 view's client triggers the switch to the
        // fallback view.
        shadowOf(x5).getWebViewClient().onReceivedError(x5, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(shadowOf(x5).getLastLoadedUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        // The fallback WebView sits two levels into webContainer and must load the same URL as the
        // X5 view.
        WebView fallback = (WebView) ((ViewGroup) result.viewBinding.webContainer.getChildAt(0)).getChildAt(0);
        assertEquals(shadowOf(x5).getLastLoadedUrl(), shadowOf(fallback).getLastLoadedUrl());
        shadowOf(fallback).getWebChromeClient().onProgressChanged(fallback, 100);
        assertEquals(View.VISIBLE, result.viewBinding.webContainer.getVisibility());
        assertEquals(View.VISIBLE, result.viewBinding.layoutContent.getVisibility());
        // Confirming delete finishes the screen and removes the entry; reloading leaves only the
        // older deck.
        result.viewBinding.btnDelete.performClick();
        dialog(result, "publicDialog9").findViewById(R.id.dialog_confirm).performClick();
        assertTrue(result.isFinishing());
        history.date();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("旧的", AppSettings.loadPptHistory().get(0).getTitle2());
    }
}
