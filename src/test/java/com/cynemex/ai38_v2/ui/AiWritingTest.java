/*
 * Drives the AI writing flow end to end under Robolectric: each test launches MainActivity, opens
 * CreationActivity from one template button of the "+" panel, submits a request and follows
 * CreationResultActivity while it streams an answer. The backend is held by the StandIns class
 * rule. holdStream swaps in a local HttpServer on the same port, so a test can feed stream lines
 * one at a time through the lines queue, and bringBackendBack restores the backend after each
 * test. forgetDatabase runs before every test, and login has to wait until the start's automatic
 * login has finished. Records are read and written by running suspending DAO methods through
 * runBlocking.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.app;
import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.database.DatabaseSingle;
import com.cynemex.ai38_v2.database.entity.CreationListInfo;
import com.cynemex.ai38_v2.database.entity.CreationRecordInfo;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.InterfaceManager;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.rlin.chengppt.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import appmeta.AppMetaHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * AI writing from the "+" panel's four templates: the request screen, the streamed answer, its
 * record on the home tab, and the answer's copy, share and save.
 */
@RunWith(RobolectricTestRunner.class)
public class AiWritingTest {
    /**
     * Shared by every test in the class; holdStream stops its backend field and bringBackendBack
     * starts it again.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /**
     * Lines the held stream writes out, in order, with an empty string ending the response. The
     * test thread adds lines and the server's handler thread takes them, so each take blocks until
     * the test queues the next line.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    /**
     * Set only when holdStream ran in the current test; bringBackendBack uses it to know the
     * backend must be restarted on port.
     */
    private HttpServer held;
    private int port;

    /**
     * Expected titles in the order getListcreationListInfo returns them, which is also the order
     * of buttons l, m, n and f.
     */
    private static final String[] TITLES = {"全文生成", "述职报告", "工作总结", "商业计划书"};

    /**
     * DatabaseSingle lives as long as the test JVM, while each test gets a new app with its own
     * files: each test starts with no database open, as a first start does.
     */
    @Before
    public void forgetDatabase() throws Exception {
        // The singleton field is private, so it is reached by reflection; getDeclaredField throws
        // if the field is renamed.
        Field field = DatabaseSingle.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseSingle old = (DatabaseSingle) field.get(null);
        if (old != null) {
            // The previous test's database is closed before the reference is dropped, because
            // clearing the field alone would leave its connection open.
            old.db.close();
        }
        field.set(null, null);
    }

    @Test
    public void fourTemplatesOnFirstStartOpenFromPanel() {
        MainActivity main = launch();
        // On first start the templates fill in asynchronously, and the loop below reads indexes 0
        // to 3, so it waits for all four.
        until(() -> main.getListcreationListInfo().size() == 4);
        View[] buttons = {main.viewBinding.l, main.viewBinding.m, main.viewBinding.n, main.viewBinding.f};
        CreationActivity creation = null;
        for (int i = 0; i < 4; i++) {
            CreationListInfo info = main.getListcreationListInfo().get(i);
            assertEquals(TITLES[i], info.getTitle());
            assertEquals(MyApplication.getContext().getIconForTitle(TITLES[i]), info.getImage());
            // Each pass reopens the panel through open. After the loop, creation is the last
            // template's screen, which the login checks below reuse.
            creation = open(main, buttons[i]);
            assertEquals(View.GONE, main.viewBinding.o.getVisibility());
            assertEquals(TITLES[i], ((TextView) creation.findViewById(R.id.tvTitle)).getText().toString());
        }
        // A shortcut whose template isn't there does nothing.
        main.setListcreationListInfo(main.getListcreationListInfo().subList(0, 3));
        // f is the fourth button, and only three entries are left, so there is no template for it
        // and no activity may start.
        main.viewBinding.f.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Nobody logged in: the records page is empty and writing asks to log in first.
        fragment(main, MainFragment.class).viewBinding.d.performClick();
        HistoryRecordFragment records = fragment(main, MainFragment.class).getFragment2();
        assertEquals(View.VISIBLE, records.viewBinding.emptyLayout.getVisibility());
        assertEquals(View.GONE, records.viewBinding.recyclerView.getVisibility());
        creation.viewBinding.etInput.setText("年度总结");
        creation.viewBinding.tvCommit.performClick();
        // With nobody logged in, commit shows PublicDialog, and confirming it starts
        // LoginActivity.
        confirm(creation, "PublicDialog", R.id.dialog_confirm);
        assertEquals(LoginActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        // Logged in, an empty request is refused.
        login("empty");
        // Input made only of spaces is refused like an empty request: a toast is shown and no
        // activity is started.
        creation.viewBinding.etInput.setText("  ");
        creation.viewBinding.tvCommit.performClick();
        assertEquals("请输入您的写作要求", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(creation).getNextStartedActivity());
    }

    @Test
    public void requestIsStreamedStoredAndListedNewestFirst() throws Exception {
        login("writer");
        // Two records are inserted before launch: one for writer at time 1000 and one for another
        // user at the later time 2000. Only writer's record belongs in the list, which is why it
        // starts with one item.
        insert(new CreationRecordInfo(2, "述职报告", "旧的要求", "旧的回答", 1000L, "writer", R.mipmap.szicon));
        insert(new CreationRecordInfo(1, "全文生成", "别人的要求", "别人的回答", 2000L, "other", R.mipmap.iconqwsc));
        MainActivity main = launch();
        fragment(main, MainFragment.class).viewBinding.d.performClick();
        HistoryRecordFragment records = fragment(main, MainFragment.class).getFragment2();
        RecyclerView list = records.viewBinding.recyclerView;
        until(() -> list.getAdapter().getItemCount() == 1);

        CreationActivity creation = open(main, main.viewBinding.l);
        // request returns once the answer screen's intent is queued, and next then starts that
        // screen.
        request(creation, "春季运动会");
        CreationResultActivity result = next(creation);
        // The sent text is the template title, a full-width colon, then the request.
        assertEquals("全文生成：春季运动会", result.viewBinding.k.getText().toString());
        // c turns visible once the stream has finished. The stored record then adds a second item
        // to the home list.
        until(() -> result.viewBinding.c.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        String answer = result.viewBinding.j.getText().toString();
        // answer is passed as the failure message, so a mismatch shows the full streamed text.
        assertTrue(answer, answer.startsWith("《全文生成：春季运动会》") && answer.contains("三、总结"));

        // The new record comes back at index 0, ahead of writer's record with time 1000, so this
        // DAO call puts the newest record first.
        List<CreationRecordInfo> stored = query(cont -> DatabaseSingle.getInstance().db.creationRecordInfoDao().getByUserName("writer", cont));
        assertEquals(answer, stored.get(0).getResult());
        assertEquals("全文生成：春季运动会", stored.get(0).getSendData());
        List<CreationListInfo> templates = query(cont -> DatabaseSingle.getInstance().db.creationListInfoDao().getAll(cont));
        CreationListInfo template = templates.get(0); // the template of button l
        // The template also keeps the last request sent from it and is marked as having history.
        assertTrue(template.getHistory());
        assertEquals("全文生成：春季运动会", template.getMessageContent());

        // Position 1 only gets a view holder after the list has laid out both rows.
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Newest first: the new record is at position 0 and writer's older record is at position
        // 1.
        assertEquals("全文生成：春季运动会", text(list, 0, R.id.tvRecordSend));
        assertEquals(answer, text(list, 0, R.id.tvRecordResult));
        assertEquals("旧的要求", text(list, 1, R.id.tvRecordSend));

        // Stored: the title bar's back leaves at once and closes the request screen too.
        result.findViewById(R.id.imgClickFinish).performClick();
        assertTrue(result.isFinishing() && creation.isFinishing());
    }

    @Test
    public void answerIsSavedCopiedAndShared() throws Exception {
        login("saver");
        MainActivity main = launch();
        CreationActivity creation = open(main, main.viewBinding.f);
        request(creation, "咖啡店");
        CreationResultActivity result = next(creation);
        until(() -> result.viewBinding.c.getVisibility() == View.VISIBLE);
        String answer = result.viewBinding.j.getText().toString();

        // f writes the answer to getFile as UTF-8 text, and the file's bytes must equal the shown
        // answer.
        result.viewBinding.f.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(result.getFile().getName().endsWith(".txt"));
        assertEquals(answer, new String(Files.readAllBytes(result.getFile().toPath()), StandardCharsets.UTF_8));
        // A file that can't be written is not reported as saved.
        assertTrue(result.getFile().delete() && result.getFile().mkdir());
        result.viewBinding.f.performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.getFile().delete());

        // d puts the answer into the first item of the primary clip.
        result.viewBinding.d.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(answer, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        result.viewBinding.e.performClick();
        // e starts a chooser. The ACTION_SEND intent is its EXTRA_INTENT and carries the answer as
        // EXTRA_TEXT.
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(answer, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chunksAddUpAndBackAsksWhileWaiting() throws Exception {
        login("waiter");
        MainActivity main = launch();
        CreationActivity creation = open(main, main.viewBinding.n);
        request(creation, "三月");
        // holdStream runs before next starts the answer screen, so the screen's stream request
        // reaches the held server.
        holdStream();
        CreationResultActivity result = next(creation);
        // Each line is one JSON object. The data of successive lines is appended, whether code is
        // 0 or 1.
        lines.add("{\"code\":0,\"data\":\"第一段。\"}");
        until(() -> "第一段。".contentEquals(result.viewBinding.j.getText()));
        lines.add("{\"code\":1,\"data\":\"第二段。\"}");
        until(() -> "第一段。第二段。".contentEquals(result.viewBinding.j.getText()));
        // c stays GONE because the terminating empty line has not been queued yet.
        assertEquals(View.GONE, result.viewBinding.c.getVisibility());

        // While the answer is still arriving, back asks through PublicDialog6: cancel keeps the
        // screen open, and confirm finishes it.
        result.onBackPressed();
        confirm(result, "PublicDialog6", R.id.dialog_cancel);
        assertFalse(result.isFinishing());
        result.onBackPressed();
        confirm(result, "PublicDialog6", R.id.dialog_confirm);
        assertTrue(result.isFinishing());
    }

    @Test
    public void droppedStreamClosesTheScreen() throws Exception {
        login("dropped");
        MainActivity main = launch();
        CreationActivity creation = open(main, main.viewBinding.l);
        request(creation, "周报");
        holdStream();
        CreationResultActivity result = next(creation);
        lines.add("{\"code\":0,\"data\":\"开头\"}");
        // The response ends right after one chunk, and the screen closes with the network error
        // toast.
        lines.add("");
        until(result::isFinishing);
        assertEquals("网络中断，请检查网络后稍后重试!", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Logs in once the start's own (anonymous) auto-login has ended, so it can't undo this one. */
    private static void login(String name) {
        // This config value is set once the start's auto-login completes. Waiting for it keeps
        // that login from overwriting the one below.
        until(() -> !CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID).isEmpty());
        // The callback is ignored; success is checked through the cached user name instead.
        InterfaceManager.LoginNet.login(name, "pw", (success, msg) -> { });
        until(() -> name.equals(CacheUtils.getUserPassword().getUserName()));
    }

    private static CreationActivity open(MainActivity main, View button) {
        until(() -> main.getListcreationListInfo().size() == 4);
        // c opens the panel that holds the template buttons.
        main.viewBinding.c.performClick();
        button.performClick();
        return next(main);
    }

    /** Sends the request; returns once the usage gate has let it through to the answer screen. */
    private static void request(CreationActivity creation, String request) {
        creation.viewBinding.etInput.setText(request);
        creation.viewBinding.tvCommit.performClick();
        // peek, not get, so the intent stays queued for the caller's next.
        until(() -> shadowOf(creation).peekNextStartedActivity() != null);
    }

    /**
     * Puts a stream in the backend's place that sends the lines of `lines` as they come and ends
     * at an empty one; the backend comes back after the test.
     */
    private void holdStream() throws IOException {
        // The held server takes the port of the configured API_HOST, so the app's requests reach
        // it unchanged.
        port = URI.create(AppMetaHelper.getMetaString(app(), "API_HOST")).getPort();
        // The backend is stopped first to free the port.
        standIns.backend.stop();
        held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A cached pool lets a handler block on lines.take without holding up other requests.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/api/ai/stream", exchange -> {
            // A length of 0 makes the response chunked, so each line reaches the app as soon as it
            // is flushed.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // take blocks until the test queues a line. An empty string stops the loop, and
                // closing out then ends the response.
                for (String line = lines.take(); !line.isEmpty(); line = lines.take()) {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        held.start();
    }

    @After
    public void bringBackendBack() throws IOException {
        if (held != null) {
            // An empty line releases a handler still blocked on take. stop(0) then closes the
            // server at once, and the backend restarts on the saved port.
            lines.add("");
            held.stop(0);
            standIns.backend.start(port);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        // Pending main-thread work runs first, so fragment transactions are done before the
        // lookup. orElseThrow fails the test when no fragment matches.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElseThrow();
    }

    private static void confirm(FragmentActivity activity, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireDialog().findViewById(button).performClick();
        // The looper is idled again so the click's effects are applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // otherwise.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * A Kotlin suspending DAO method as seen from Java: the continuation comes last and the result
     * is returned as Object.
     */
    private interface DaoCall<T> {
        Object call(kotlin.coroutines.Continuation<? super T> cont);
    }

    @SuppressWarnings("unchecked")
    private static <T> T query(DaoCall<T> call) throws InterruptedException {
        // runBlocking supplies the continuation and blocks until the suspend call completes, then
        // returns its result. The casts only bridge the generics.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.call((kotlin.coroutines.Continuation<? super T>) cont));
    }

    private static void insert(CreationRecordInfo info) throws InterruptedException {
        // The insert's return value is discarded; only its completion matters.
        query(cont -> DatabaseSingle.getInstance().db.creationRecordInfoDao().insert(info, cont));
    }
}
