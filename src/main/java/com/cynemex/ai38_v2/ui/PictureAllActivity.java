/*
 * Lists document files found on the device, grouped by folder, lets the user tick several, and
 * returns the ticked list to the caller. init reads the intent extras and sets up the folder
 * helper, then initViews builds the list adapter and its listeners, and loadFiles starts an
 * asynchronous scan. The scan callback fills the folder dropdown and the list through
 * displayFiles. selectedFiles is shared by the preselected extras, the adapter's select listener,
 * displayFiles (which marks ticks) and the confirm button (which returns it).
 */
package com.cynemex.ai38_v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.databinding.VwActivityVideoPickBinding;
import com.cynemex.ai38_v2.util.AppSettings;
import com.cynemex.ai38_v2.util.ToastUtils2;
import com.cynemex.ai38_v2.util.pickvideo.FileFilter;
import com.cynemex.ai38_v2.util.pickvideo.FolderListAdapter;
import com.cynemex.ai38_v2.util.pickvideo.FolderListHelper;
import com.cynemex.ai38_v2.util.pickvideo.VideoPickAdapter;
import com.cynemex.ai38_v2.util.pickvideo.beans.Directory;
import com.cynemex.ai38_v2.util.pickvideo.beans.NormalFile;
import com.cynemex.ai38_v2.util.pickvideo.callback.FilterResultCallback;
import com.cynemex.ai38_v2.util.pickvideo.callback.OnSelectStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureAllActivity extends BaseActivity<VwActivityVideoPickBinding> {
    /**
     * Read from the "NUMBER_FLAG" extra; only the default of -1 creates pickAdapter and starts the
     * scan, so displayFiles runs only when the adapter exists.
     */
    public int numberFlag = -1;
    /**
     * Read from the "type" extra; loadFiles maps 0 to 4 onto suffix sets, and any other value
     * leaves fileSuffixes null when it is passed to the scan.
     */
    public int pickType = 0;
    public VideoPickAdapter pickAdapter;
    public ArrayList<NormalFile> passedFiles;
    /**
     * Starts true; when false, the folder dropdown is neither filled nor given a click listener.
     */
    public boolean folderEnabled = true;

    public FolderListHelper folderListHelper;
    /**
     * Holds the full scan result, set in the scan callback; folder clicks filter it by path
     * instead of scanning again.
     */
    public List<Directory<NormalFile>> directories;
    /**
     * From the "MISNOTCOMELOCAL" extra with default 1; it is handed to the adapter constructor and
     * again through setCount on every display.
     */
    public int comeLocal;
    /**
     * Outlives folder switches: it is seeded from the passed files, edited by the select listener,
     * re-applied as ticks in displayFiles and returned on confirm.
     */
    public ArrayList<NormalFile> selectedFiles = new ArrayList<>();
    public String[] fileSuffixes;
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.vw_activity_video_pick;
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            pickType = getIntent().getIntExtra("type", 0);
        }
        folderListHelper = new FolderListHelper();
        folderListHelper.initFolderListView(this);
        initViews();

        loadFiles();
    }

    public final void initViews() {

        viewBinding.ivBack.setOnClickListener(this::onBackClick);

        passedFiles = getIntent().getParcelableArrayListExtra("ParcelableArrayList");//传入的已选文件 添加至已选择的列表中
        // Preselected files count as ticked only if displayFiles later finds an equal NormalFile
        // in the scan.
        if (passedFiles != null && passedFiles.size() > 0){
            selectedFiles.addAll(passedFiles);
        }
        comeLocal = getIntent().getIntExtra("MISNOTCOMELOCAL", 1);
        getIntent().getIntExtra("mTagPT", 0);
        getIntent().getIntExtra("MaxNumber", 3);
        numberFlag = getIntent().getIntExtra("NUMBER_FLAG", -1);
        viewBinding.rvFiles.setLayoutManager(new LinearLayoutManager(this));
        if(numberFlag==-1){
            pickAdapter = new VideoPickAdapter(this, false,comeLocal);
            viewBinding.rvFiles.setAdapter(pickAdapter);
            pickAdapter.setOnSelectStateListener(new OnSelectStateListener<NormalFile>() {

                @Override
                public void OnSelectStateChanged(boolean state, NormalFile file) {
                    // A null file means "clear all" rather than a single toggle; add does not
                    // check for duplicates, and remove drops one equal entry.
                    if (file == null) {
                        selectedFiles.clear();
                    } else if (state) {
                        selectedFiles.add(file);
                    } else {
                        selectedFiles.remove(file);
                    }
                }



                @Override
                public void preview(File file,String type) {
                    // Takes the text after the last dot, so "/a.b/report.pdf" gives "pdf"; a path
                    // with no dot gives the whole path, because lastIndexOf returns -1 and
                    // substring(0) follows.
                    String extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1);
                    // The comparison is case-sensitive, so "REPORT.PDF" falls through to
                    // AppSettings.openFile.
                    if (extension.equals("pdf")){
                        PdfViewActivity.startIntent(PictureAllActivity.this,file.getAbsolutePath());
                    }else if (extension.equals("txt")){
                        TextViewActivity.startIntent(PictureAllActivity.this,file.getAbsolutePath());
                    }else{
                        AppSettings.openFile(PictureAllActivity.this,file,type);
                    }
                }
            });
        }
        viewBinding.tvConfirm.setOnClickListener(this::onConfirmClick);
        if (folderEnabled) {
            viewBinding.tvFolderName.setText("全部");
            folderListHelper.setFolderListListener(new FolderListAdapter.FolderListListener() {
                @Override
                public void onFolderListClick(Directory directory) {
                    // Collapses the folder bar before the list changes.
                    folderListHelper.toggle(viewBinding.folderBar);
                    viewBinding.tvFolderName.setText(directory.getName());

                    if(numberFlag==-1){
                        // 空路径对应“全部”目录
                        if (TextUtils.isEmpty(directory.getPath())) {
                            displayFiles(PictureAllActivity.this.directories);
                        } else {
                            // Linear search by path; the first match is shown alone, and if
                            // nothing matches, the list keeps its current contents.
                            for (Directory<NormalFile> d : directories) {
                                if (d.getPath().equals(directory.getPath())) {
                                    List<Directory<NormalFile>> ds = new ArrayList<>();
                                    ds.add(d);
                                    displayFiles(ds);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public final void loadFiles() {
        if (numberFlag==-1){
            if (pickType == 0) {
                // Suffix sets: 0 gives Word, text, PDF and MD, 1 and 2 give PDF only, 3 gives Word
                // only, and 4 gives PowerPoint.
                fileSuffixes = new String[]{"DOC", "DOCX", "TXT","PDF","MD"} ;
            } else if (pickType == 1) {
                fileSuffixes = new String[]{"PDF"};
            }else if (pickType == 2) {
                fileSuffixes = new String[]{"PDF"};
            }else if (pickType == 3) {
                fileSuffixes = new String[]{"DOC", "DOCX"};
            }else if (pickType == 4) {
                fileSuffixes = new String[]{"ppt", "pptx"};
            }
            FileFilter.getFiles(this, new FilterResultCallback<NormalFile>() {
                @Override
                public void onResult(List<Directory<NormalFile>> list) {
                    // The callback hides the loading view before anything is shown, including when
                    // the scan found no directories.
                    viewBinding.loadingView.setVisibility(View.GONE);
                    if (folderEnabled) {
                        // Puts a nameless-path "全部" entry ahead of the real directories so the
                        // first dropdown row shows everything.
                        List<Directory> folders = new ArrayList<>();
                        Directory directory = new Directory();
                        directory.setName("全部");
                        folders.add(directory);
                        folders.addAll(list);
                        folderListHelper.fillData(folders);
                    }
                    // Stored before display so that a later folder click can filter it.
                    directories = list;
                    displayFiles(list);
                }
            }, fileSuffixes);
        }

    }
    public final void displayFiles(List<Directory<NormalFile>> directories) {
        // Flattens the given directories into one list, so showing all of them or a single one
        // goes through the same path.
        List<NormalFile> files = new ArrayList<>();
        for (Directory<NormalFile> d : directories) {
            files.addAll(d.getFiles());
        }
        // 根据已选择的文件，设置选中状态
        for (NormalFile file : selectedFiles) {
            // indexOf relies on NormalFile.equals, so a ticked file must be equal to, not the same
            // object as, a scanned file to show as ticked.
            int index = files.indexOf(file);
            if (index != -1) {
                files.get(index).setSelected(true);
            }
        }

        pickAdapter.setCount(comeLocal);
        if (files.size() > 0) {

            pickAdapter.refresh(files);
            viewBinding.contentLayout.setVisibility(View.VISIBLE);

        } else {
            // With no files, the content area is hidden and the empty view shown.
            viewBinding.contentLayout.setVisibility(View.GONE);
            viewBinding.emptyView.setVisibility(View.VISIBLE);
        }
    }
    private void onBackClick(View view){finish();}

    private void onConfirmClick(View view) {

        Intent intent = new Intent();
        // An empty selection keeps the screen open with a toast instead of returning an empty
        // result.
        if(selectedFiles.size()==0){
            ToastUtils2.showToast(this,"请选择文件");
            return;
        }
        intent.putParcelableArrayListExtra("ResultPickVideo", selectedFiles);
        setResult(RESULT_OK, intent);
        finish();
    }




}
