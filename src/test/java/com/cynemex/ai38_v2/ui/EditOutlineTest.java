/*
 * Tests EditOutlineActivity under Robolectric. An outline is generated from CreationMainActivity
 * and shown in a list whose rows 0 and 1 are the title and subtitle and whose later rows are
 * chapters with item views. enter and confirm tap a control, answer the dialog it opens, then idle
 * the main looper so the edit shows in the list and in the outline kept in MyApplication's
 * createResponse. describe flattens an outline into one string so that kept outline can be
 * compared with the JSON the PPT service received. text and item are also used by
 * DocumentPickTest.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.until;
import static com.cynemex.ai38_v2.ui.PptCreateTest.creation;
import static com.cynemex.ai38_v2.ui.PptCreateTest.dialog;
import static com.cynemex.ai38_v2.ui.PptCreateTest.generate;
import static com.cynemex.ai38_v2.ui.PptCreateTest.logIn;
import static com.cynemex.ai38_v2.ui.PptCreateTest.row;
import static com.cynemex.ai38_v2.ui.PptCreateTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.entity.OutlineVo;
import com.google.gson.Gson;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Editing the outline before the deck is made: fetched and shown, every edit, another template,
 * and the edited outline sent to the PPT service.
 */
@RunWith(RobolectricTestRunner.class)
public class EditOutlineTest {
    /**
     * Shared by every test in the class; its ppt field returns the outline JSON received for a
     * given sid.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The item row's view with the given id, of the chapter at row. */
    static View item(RecyclerView list, int row, int item, int id) {
        // Item views are direct children of the chapter row's layoutItems, so item follows child
        // order.
        return ((ViewGroup) row(list, row).findViewById(R.id.layoutItems)).getChildAt(item).findViewById(id);
    }

    /** Taps the view, and answers the edit dialog it opens with the text; returns what it showed first. */
    static String enter(EditOutlineActivity edit, View tap, String text) {
        tap.performClick();
        View dialog = dialog(edit, "dialogEditTitle");
        // The main looper is advanced 200 ms before the input is read, so delayed work posted by
        // the dialog runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditText input = dialog.findViewById(R.id.dialog_input);
        String shown = input.getText().toString();
        input.setText(text);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    static void confirm(EditOutlineActivity edit, View tap) {
        tap.performClick();
        // Delete actions confirm through PublicDialog91.
        dialog(edit, "PublicDialog91").findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** title|subtitle|chapter[items]|... of an outline, from the given chapter on. */
    static String describe(String title, String subTitle, List<OutlineVo.Chapter> chapters, int from) {
        // The kept outline is compared from chapter 2 and the sent one from chapter 0, so the kept
        // list carries two leading entries that the sent outline lacks, matching list rows 0 and
        // 1.
        StringBuilder out = new StringBuilder(title + "|" + subTitle);
        for (OutlineVo.Chapter chapter : chapters.subList(from, chapters.size())) {
            out.append('|').append(chapter.chapterTitle)
                    .append(chapter.chapterContents.stream().map(item -> item.chapterTitle).collect(Collectors.joining(",", "[", "]")));
        }
        return out.toString();
    }

    @Test
    public void outlineIsFetchedAndShownAfterTheTitleRows() {
        CreationMainActivity creation = creation(3);
        logIn(standIns, "outline-user", false);
        // Lines are title, subtitle, then chapter headings with their items. The second heading
        // has no title.
        creation.viewBinding.etOutline.setText("智能家居\n让生活更简单\n一、市场概况\n1. 规模\n二、\n三、产品方案\n1. 语音控制");
        EditOutlineActivity edit = generate(creation, R.id.dialog_choice_outline);
        until(() -> edit.contentLoaded);
        RecyclerView list = edit.viewBinding.recyclerView;
        // The untitled chapter is swept out; rows 0 and 1 are the title and subtitle.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("智能家居", text(row(list, 0), R.id.tvText));
        assertEquals("让生活更简单", text(row(list, 1), R.id.tvText));
        // Chapter numbers follow the shown order, so the third heading is shown as the second
        // chapter row.
        assertEquals("第1章", text(row(list, 2), R.id.tvChapterNo));
        assertEquals("市场概况", text(row(list, 2), R.id.tvChapterTitle));
        assertEquals("规模", text(item(list, 2, 0, R.id.tvContent), R.id.tvContent));
        assertEquals("产品方案", text(row(list, 3), R.id.tvChapterTitle));
    }

    @Test
    public void everyEditReachesTheServiceWithTheChosenTemplate() {
        CreationMainActivity creation = creation(0);
        logIn(standIns, "edit-user", false);
        creation.viewBinding.etTopic.setText("茶");
        EditOutlineActivity edit = generate(creation, R.id.dialog_choice_outline);
        until(() -> edit.contentLoaded);
        RecyclerView list = edit.viewBinding.recyclerView;

        // enter returns the text first shown in the dialog, so this checks that the title starts
        // as the topic.
        assertEquals("茶", enter(edit, row(list, 0).findViewById(R.id.tvText), "茶文化"));
        enter(edit, row(list, 1).findViewById(R.id.tvText), "千年一叶");
        assertEquals("茶概述", enter(edit, row(list, 2).findViewById(R.id.tvChapterTitle), "起源"));
        assertEquals("茶的背景", enter(edit, item(list, 2, 0, R.id.tvContent), "神农尝百草"));
        // Inserting above item 0 and then below the new item 0 gives row 3 the items 上方 and 下方
        // ahead of the original ones.
        enter(edit, item(list, 3, 0, R.id.tvAddAbove), "上方");
        enter(edit, item(list, 3, 0, R.id.tvAddBelow), "下方");
        // After the two inserts, index 3 is the item after 茶的现状. Deleting it leaves
        // 现状与挑战[上方,下方,茶的现状].
        confirm(edit, item(list, 3, 3, R.id.tvDelete));
        // Merging opens no dialog, so a plain click is enough.
        item(list, 4, 0, R.id.tvMerge).performClick();
        enter(edit, row(list, 5).findViewById(R.id.tvAddItem), "首项");
        // Deleting the chapter at row 6 leaves chapter rows 2 to 5, so row 5 is shown as the
        // fourth chapter.
        confirm(edit, row(list, 6).findViewById(R.id.tvDeleteChapter));
        // The edits are already in the outline kept by createResponse, before anything is sent.
        OutlineVo outline = MyApplication.getContext().createResponse.getData().getOutlineFormat();
        String edited = "茶文化|千年一叶|起源[神农尝百草,茶的意义]|现状与挑战[上方,下方,茶的现状]"
                + "|茶的核心要点[关键方法]|实践与应用[首项,典型案例,实施路径]";
        assertEquals(edited, describe(outline.title, outline.subTitle, outline.chapters, 2));
        assertEquals("第4章", text(row(list, 5), R.id.tvChapterNo));

        edit.rightTextView.performClick();
        ThemeSelectActivity themes = next(edit);
        // Themes load asynchronously; twelve are expected. Picking row 3 and confirming must
        // select template T004.
        until(() -> themes.viewBinding.recyclerView.getAdapter().getItemCount() == 12);
        row(themes.viewBinding.recyclerView, 3).performClick();
        themes.findViewById(R.id.tvRight).performClick();
        assertEquals("T004", MyApplication.getContext().selectedTheme.templateIndexId);

        tap(edit.viewBinding.tvCreate);
        until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        next(edit);
        // The service records the outline JSON by sid once the next screen has sent it, so the
        // test waits for it to appear.
        until(() -> standIns.ppt.outlineJson(MyApplication.getContext().createResponse.getData().getSid()) != null);
        OutlineVo sent = new Gson().fromJson(standIns.ppt.outlineJson(MyApplication.getContext().createResponse.getData().getSid()), OutlineVo.class);
        assertEquals(edited, describe(sent.title, sent.subTitle, sent.chapters, 0));
        // The cover image path ends with the chosen template's id.
        assertTrue(MyApplication.getContext().createResponse.getData().getCoverImgSrc().endsWith("/T004.png"));
    }
}
