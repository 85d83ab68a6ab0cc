/*
 * Tests the document path of creation mode 2 under Robolectric. Files are written to a shadow
 * external storage, PictureAllActivity lists and picks them, and CreationMainActivity builds a
 * deck from the pick, either directly or through EditOutlineActivity. picker deals with the
 * all-files-access request on the first tap. pick hands the picker's result back to the creation
 * screen by hand through receiveResult. Creation, login, dialog lookup and generation come from
 * PptCreateTest's static helpers.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.until;
import static com.cynemex.ai38_v2.ui.EditOutlineTest.text;
import static com.cynemex.ai38_v2.ui.PptCreateTest.creation;
import static com.cynemex.ai38_v2.ui.PptCreateTest.dialog;
import static com.cynemex.ai38_v2.ui.PptCreateTest.generate;
import static com.cynemex.ai38_v2.ui.PptCreateTest.logIn;
import static com.cynemex.ai38_v2.ui.PptCreateTest.row;
import static com.cynemex.ai38_v2.ui.PptCreateTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai38_v2.Screens;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.util.AppSettings;
import com.cynemex.ai38_v2.util.pickvideo.beans.NormalFile;
import com.rlin.chengppt.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Document mode: the picker (all-files access first), its folders and previews, and decks made
 * from the picked file, at once or through the outline.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentPickTest {
    /**
     * Shared by every test in the class; logIn receives it in
     * deckIsMadeFromThePickedDocumentBothWays.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** The device's shared storage volume, which the JVM lacks. */
    @Before
    public void storageVolume() {
        // Registers a shadow external directory, so Environment.getExternalStorageDirectory
        // resolves for put and for the picker's scan.
        ShadowEnvironment.addExternalDir("storage");
    }

    static File put(String path, String text) throws Exception {
        // path is relative to the storage root, and any missing folders are created before an
        // existing file is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the document box; the first time all-files access is granted in the settings. */
    static PictureAllActivity picker(CreationMainActivity creation) {
        creation.viewBinding.layoutDocument.performClick();
        // No started activity means the app asked for all-files access instead of opening the
        // picker. That dialog13 is confirmed, the settings intent is checked, the permission is
        // granted and the settings screen's return is simulated.
        if (shadowOf(creation).peekNextStartedActivity() == null) {
            dialog(creation, "dialog13").findViewById(R.id.dialog_confirm).performClick();
            Intent settings = shadowOf(creation).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
            shadowOf((Application) Screens.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            // The picker opens next even with RESULT_CANCELED, so the granted permission decides
            // the outcome, not the result code.
            shadowOf(creation).receiveResult(settings, Activity.RESULT_CANCELED, null);
        }
        PictureAllActivity picker = next(creation);
        // Files load asynchronously; rows exist only once the loading view is gone.
        until(() -> picker.viewBinding.loadingView.getVisibility() == View.GONE);
        return picker;
    }

    /** Ticks the named file of the picker and confirms; hands the result back to the creation screen. */
    static void pick(CreationMainActivity creation, PictureAllActivity picker, int row) {
        row(picker.viewBinding.rvFiles, row).performClick();
        picker.viewBinding.tvConfirm.performClick();
        // The picker's own result code and intent are delivered to creation, as if the picker had
        // been started for a result.
        shadowOf(creation).receiveResult(new Intent(creation, PictureAllActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), id));
        }
        return names;
    }

    @Test
    public void pickerListsThePickTypeByFolderAndReturnsTheSelection() throws Exception {
        put("Download/a.txt", "a");
        put("Download/b.PDF", "b");
        put("Download/c.png", "c");
        put("Documents/d.docx", "d");
        put("Documents/notes/e.md", "e");
        put(".hidden/f.txt", "f");
        CreationMainActivity creation = creation(2);
        PictureAllActivity picker = picker(creation);
        // Only document types are listed. The png and the file under the hidden folder are left
        // out, and the upper-case PDF extension still matches. Documents files, including the
        // nested notes folder, come before Download files.
        assertEquals(List.of("d.docx", "e.md", "a.txt", "b.PDF"), names(picker.viewBinding.rvFiles, R.id.tvName));

        picker.viewBinding.folderBar.performClick();
        PopupWindow folders = shadowOf((Application) Screens.app()).getLatestPopupWindow();
        RecyclerView folderList = (RecyclerView) folders.getContentView();
        // An all-files entry comes first, then each folder holding listed files. The nested notes
        // folder gets its own entry, and Download's count at row 3 is its two files.
        assertEquals(List.of("全部", "Documents", "notes", "Download"), names(folderList, R.id.tvFolder));
        assertEquals("(2)", text(row(folderList, 3), R.id.tvCount));
        row(folderList, 3).performClick();
        assertEquals("Download", picker.viewBinding.tvFolderName.getText().toString());
        assertEquals(List.of("a.txt", "b.PDF"), names(picker.viewBinding.rvFiles, R.id.tvName));

        // Confirming with nothing ticked shows a toast and keeps the picker open.
        picker.viewBinding.tvConfirm.performClick();
        toastAfter("请选择文件");
        // One file at a time: a second tick replaces the first.
        row(picker.viewBinding.rvFiles, 0).performClick();
        row(picker.viewBinding.rvFiles, 1).performClick();
        picker.viewBinding.tvConfirm.performClick();
        // The pick comes back under ResultPickVideo as a list of NormalFile, holding only the last
        // tick.
        ArrayList<NormalFile> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ResultPickVideo");
        assertEquals(1, result.size());
        assertTrue(result.get(0).getPath().endsWith("Download/b.PDF"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewShowsTxtTextAndOpensOtherTypesElsewhere() throws Exception {
        put("Download/readme.txt", "第一行\n第二行");
        put("Download/sheet.docx", "");
        PictureAllActivity picker = picker(creation(2));
        // Within a folder, readme.txt is row 0 and sheet.docx is row 1. Previewing the docx starts
        // an outside ACTION_VIEW for the file, while the txt opens TextViewActivity in the app.
        row(picker.viewBinding.rvFiles, 1).findViewById(R.id.tvPreview).performClick();
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("sheet.docx"));
        row(picker.viewBinding.rvFiles, 0).findViewById(R.id.tvPreview).performClick();
        TextViewActivity preview = next(picker);
        // The text loads asynchronously. The line break is kept, and the title bar shows the file
        // name.
        until(() -> preview.viewBinding.tvContent.length() > 0);
        assertEquals("第一行\n第二行", preview.viewBinding.tvContent.getText().toString());
        assertEquals("readme.txt", ((android.widget.TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void deckIsMadeFromThePickedDocumentBothWays() throws Exception {
        File plan = put("Download/plan.txt", "季度计划\n一、目标\n1. 增长三成\n二、措施\n1. 线上推广");
        put("Download/old.md", "旧");
        CreationMainActivity creation = creation(2);
        logIn(standIns, "doc-user", true);
        // old.md sorts before plan.txt, so row 0 is old.md. Clearing it hides the file name and
        // brings the upload icon back.
        pick(creation, picker(creation), 0);
        assertEquals("old.md", creation.viewBinding.tvFileName.getText().toString());
        creation.viewBinding.ivClearFile.performClick();
        assertEquals(View.VISIBLE, creation.viewBinding.ivUpload.getVisibility());
        assertEquals(View.GONE, creation.viewBinding.tvFileName.getVisibility());

        pick(creation, picker(creation), 1);
        assertEquals("plan.txt", creation.viewBinding.tvFileName.getText().toString());
        // The icon is whichever resource AppSettings.getFileIconRes gives for the file name.
        assertEquals(AppSettings.getFileIconRes("plan.txt"), shadowOf(creation.viewBinding.ivFileIcon.getDrawable()).getCreatedFromResId());

        generate(creation, R.id.dialog_choice_direct);
        // Direct generation stores a history entry whose title is the document's first line and
        // whose local path is the picked file.
        until(() -> !AppSettings.loadPptHistory().isEmpty());
        assertEquals("季度计划", AppSettings.loadPptHistory().get(0).getTitle2());
        assertEquals(plan.getAbsolutePath(), AppSettings.loadPptHistory().get(0).getLocalPath());

        EditOutlineActivity edit = generate(creation, R.id.dialog_choice_outline);
        until(() -> edit.contentLoaded);
        assertEquals("季度计划", edit.adapter.title);
        // Rows 0 and 1 are the title rows and row 2 is the first chapter, so row 3 holds the
        // document's second chapter.
        assertEquals("措施", text(row(edit.viewBinding.recyclerView, 3), R.id.tvChapterTitle));
    }
}
