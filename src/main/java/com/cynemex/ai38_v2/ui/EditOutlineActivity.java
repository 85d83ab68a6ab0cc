/*
 * Fetches a generated slide outline on a background thread, shows it in a list, and lets the user
 * edit titles and add, merge or delete rows through confirmation and edit dialogs. The outline
 * lives in application-wide state (createResponse): init clears it, the fetch fills it, and the
 * item-action callbacks and openEditDialog change it in place while setting outlineChanged.
 * Background results reach the screen through main-looper Handlers or AppExecutors.runOnUi, most
 * of them checking destroyed first. Two empty chapters are put at the head of the chapter list, so
 * the handlers read positions 0 and 1 as title and subtitle and position n as chapters[n].
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.rlin.chengppt.R;
import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.databinding.ActivityStyleCreateBinding;
import com.cynemex.ai38_v2.dialog.DialogEditTitle;
import com.cynemex.ai38_v2.dialog.PublicDialog;
import com.cynemex.ai38_v2.entity.CreateResponse;
import com.cynemex.ai38_v2.entity.EventRefresh;
import com.cynemex.ai38_v2.entity.IDialogCallBack;
import com.cynemex.ai38_v2.entity.OutlineVo;
import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.ai.AiInterface;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.cynemex.ai38_v2.ui.adapter.AdapterCreateStyle;
import com.cynemex.ai38_v2.util.KotlinUtils;
import com.cynemex.ai38_v2.util.ToastUtils2;
import com.cynemex.ai38_v2.util.ClickUtil;
import com.cynemex.ai38_v2.util.StatusBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.api.RequestSigner;
import app.net.api.PptApiClient;
import appmeta.AppMetaHelper;

/**
 * 编辑大纲
 */
public class EditOutlineActivity extends BaseActivity<ActivityStyleCreateBinding> {

    /**
     * Starts empty and is given the fetched chapter list through setChapters; edits refresh it
     * with notifyDataSetChanged or setChapters.
     */
    public AdapterCreateStyle adapter;
    /**
     * Becomes true on the main thread once the fetched outline has been put on screen.
     */
    public boolean contentLoaded;
    /**
     * Header action that opens theme selection; it is set visible only when the outline has
     * loaded.
     */
    public TextView rightTextView;
    /**
     * Text of the title about to be edited, set by the item handler for types 1 and 5 and put into
     * the edit dialog shortly after it opens.
     */
    public String editText = "";
    /**
     * Set in onDestroy; the fetch and the main-thread handlers check it so a closed screen gets no
     * toast, view update or second finish.
     */
    public boolean destroyed = false;
    /**
     * Built on the network thread at the start of each fetch, with the host from app meta-data.
     */
    public PptApiClient apiClient;
    /**
     * Holds the dialog most recently opened by openEditDialog; the delayed prefill reads this
     * field, not a local copy.
     */
    public DialogEditTitle editTitleDialog;

    /**
     * No extras are passed; the fetch reads its inputs (isDocumentMode, sourceFile, inputText)
     * from MyApplication.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditOutlineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_style_create;
    }

    @Override
    public void init() {
        // Cleared so the edit flag only reflects changes made on this screen.
        MyApplication.getContext().outlineChanged = false;
        rightTextView = setRightImgAddChatZNT(() -> openThemeSelect(), "生成大纲");

        findViewById(R.id.imgClickFinish).setOnClickListener(view -> onBackPressed());
        // Keeps the keyboard hidden at first and resizes the window when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        StatusBarUtils.setStatusBar(EditOutlineActivity.this);
        adapter = new AdapterCreateStyle(this,  new ArrayList<OutlineVo.Chapter>(), getLayoutInflater());
        // Actions arrive as type codes. For types 5, 6, 7, 8 and 11, position indexes the
        // sub-items of chapter parentPosition; for types 1, 12 and 14 it indexes the chapter list
        // itself, placeholders included.
        adapter.setOnItemActionListener(new BaseActivity.OnItemActionListener() {
            @Override
            public void onItemAction(int position, int parentPosition, int type) {
                // The current text is captured before the dialog opens so the dialog can be
                // prefilled with it.
                if (type == 5 || type == 1) {
                    // 标题和子标题编辑
                    if (type == 5) {

                        // Example: parentPosition 3, position 0 reads the first sub-item title of
                        // chapters[3].
                        editText = MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle;
                    } else {
                        if (position == 0){
                            editText = MyApplication.getContext().createResponse.getData().getOutlineFormat().title;
                        }else if (position == 1){
                            editText = MyApplication.getContext().createResponse.getData().getOutlineFormat().subTitle;
                        }else {
                            // Positions from 2 up are real chapters, because the two placeholders
                            // hold indexes 0 and 1.
                            editText = MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle;
                        }

                    }

                    openEditDialog(position, parentPosition, type);
                } else if (type == 6 || type == 7) {
                    // 上方/下方增加一行
                    openEditDialog(position, parentPosition, type);
                } else if (type == 8) {
                    // 删除
                    PublicDialog publicDialog = PublicDialog.newInstance(91);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String s) {
                            // Runs only when the user confirms dialog 91; position and
                            // parentPosition are those captured at the tap.
                            MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.remove(position);
                            adapter.notifyDataSetChanged();
                            // Every accepted edit sets outlineChanged to true. init and onDestroy reset
                            // it to false.
                            MyApplication.getContext().outlineChanged = true;
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog91");

                } else if (type == 11) {
                    // 合并上一个标题内容
                    String chapterTitle = MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle;
                    // The sub-item's title replaces its chapter's title, then the sub-item is
                    // removed. Example: chapter "A" with sub-items ["B", "C"], merging position 0,
                    // becomes chapter "B" with ["C"].
                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterTitle = chapterTitle;
                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.remove(position);
                    adapter.notifyDataSetChanged();
                    MyApplication.getContext().outlineChanged = true;
                } else if (type == 12) {
                    // Adds a new first sub-item to chapter position; openEditDialog creates the
                    // sub-item list when it is null.
                    openEditDialog(position, parentPosition, type);
                } else if (type == 14) {
                    // 删除章节
                    MyApplication.getContext().deleteIndex = position - 1;
                    PublicDialog publicDialog = PublicDialog.newInstance(92);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String s) {
                            List<OutlineVo.Chapter> chapters = MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters;
                            // Removes from the same list the adapter was given, then hands the
                            // list back to the adapter to redraw.
                            chapters.remove(position);
                            adapter.setChapters(chapters);
                            MyApplication.getContext().outlineChanged = true;
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog91");
                }
            }

            @Override
            public void onItemClick(int position) {}
        });
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adControl.showAd(viewBinding.adContainer, this);

        // Cleared before the fetch so the list only ever shows the outline this fetch returns.
        MyApplication.getContext().createResponse = null;
        MyApplication.getContext().outline = null;

        // Network work runs off the main thread; every view change below is posted back to the
        // main looper.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Unix time in seconds; the same value is signed and sent as apiTimestamp so the
                // two agree.
                long timestamp = System.currentTimeMillis() / 1000L;
                String apiTimestamp = String.valueOf(timestamp);
                String signature = new RequestSigner().sign(
                        CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""),
                        CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""),
                        timestamp);

                apiClient = new PptApiClient(AppMetaHelper.getMetaString(MyApplication.getContext(), "PPT_API_HOST"));
                String s;
                // In document mode the outline is made from the chosen document rather than
                // from the input text. Its error code is checked here, a failure
                // ends the fetch, and a successful response is parsed again below.
                if (MyApplication.getContext().isDocumentMode){
                    String appId = CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), "");

                    try {
                        // The chosen document is sent instead of the input text.
                        s = apiClient.createOutlineByDoc(appId, apiTimestamp, signature,MyApplication.getContext().sourceFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                        showFetchFailureAndExit();
                        return;
                    }
                    CreateResponse resp = JSON.parseObject(s, CreateResponse.class);
                    // A null parse gives the generic failure; a non-zero code shows the server's
                    // desc, or the generic text when desc is empty.
                    if (resp == null || resp.getCode() != 0) {
                        if (resp != null) {
                            // Checked before posting and again on the main thread, since the
                            // screen can close between the two.
                            if (destroyed) {
                                return;
                            }
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
                                    if (destroyed) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(resp.getDesc())) {
                                        ToastUtils2.show(EditOutlineActivity.this, resp.getDesc());
                                    } else {
                                        ToastUtils2.show(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                                    }
                                    finish();
                                }
                            }.sendEmptyMessage(1);
                        } else {
                            showFetchFailureAndExit();
                        }
                        return;
                    }

                }else{
                    try {
                        String appId = CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), "");
                        s = apiClient.createOutline(appId, apiTimestamp, signature, MyApplication.getContext().inputText);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showFetchFailureAndExit();
                        return;
                    }
                }

                // The network call may return after the user has left the screen.
                if (destroyed) {
                    return;
                }

                // An empty body closes the screen without a message.
                if (!TextUtils.isEmpty(s)) {

                    MyApplication.getContext().createResponse = JSON.parseObject(s, CreateResponse.class);

                    // Codes 20002 and -1 are treated as sensitive content and checked before any
                    // data is read.
                    if (MyApplication.getContext().createResponse != null && (MyApplication.getContext().createResponse.getCode() == 20002 || MyApplication.getContext().createResponse.getCode() == -1)) {
                        AppExecutors.runOnUi(() -> showSensitiveWarning());
                        return;
                    }

                    if (MyApplication.getContext().createResponse != null && MyApplication.getContext().createResponse.getData() != null) {
                        // Usage is counted only when the response carries data.
                        AiInterface.sendCounts("CHAT_CONSTANTUIL");
                        if (MyApplication.getContext().createResponse.getData().getOutlineFormat() != null && MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters != null) {
                            // Walks backwards so a removal does not shift the next index checked.
                            // Example: titles ["A", "", "", "B"]: i=3 keeps B, i=2 and i=1 remove,
                            // giving ["A", "B"].
                            for (int i = MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.size() - 1; i >= 0; i--) {
                                if (TextUtils.isEmpty(MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(i).chapterTitle)) {
                                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.remove(i);
                                }
                            }
                        } else {
                            // Data without an outline is a failed fetch.
                            showFetchFailureAndExit();
                            return;
                        }
                        // Two empty placeholders go in front. Example: ["A", "B"] becomes [empty,
                        // empty, "A", "B"], and adapter position 2 maps to "A".
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());

                        // A Handler bound to the main looper runs handleMessage on the main thread
                        // once sendEmptyMessage posts.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (destroyed) {
                                    return;
                                }
                                if (adapter != null) {
                                    // Title and subtitle are kept on the adapter apart from the
                                    // chapter list.
                                    adapter.title = MyApplication.getContext().createResponse.getData().getOutlineFormat().title;
                                    adapter.subTitle = MyApplication.getContext().createResponse.getData().getOutlineFormat().subTitle;
                                    adapter.setChapters(MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters);
                                }

                                // Switches from the loading view to the edit view and reveals both
                                // create actions.
                                viewBinding.tvTip.setText("已为您生成PPT大纲");
                                rightTextView.setVisibility(View.VISIBLE);
                                viewBinding.tvCreate.setVisibility(View.VISIBLE);
                                viewBinding.layoutLoading.setVisibility(View.GONE);
                                viewBinding.layoutContent.setVisibility(View.VISIBLE);
                                viewBinding.recyclerView.setVisibility(View.VISIBLE);
                                contentLoaded = true;
                            }
                        }.sendEmptyMessage(1);
                    } else {
                        showFetchFailureAndExit();
                    }
                } else {
                    // Finishing is posted to the UI thread because this code runs on the network
                    // thread.
                    AppExecutors.runOnUi(() -> finish());
                }
            }
        });

        viewBinding.tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.canClick()) {
                    // The result page opens only from the ok callback of KotlinUtils.getTag.
                    KotlinUtils.getTag(EditOutlineActivity.this, new IDialogCallBack() {
                        @Override
                        public void ok(String s) {
                            // directCreateFlag is cleared before the result page starts.
                            MyApplication.getContext().directCreateFlag = "";
                            // The empty string is passed as the second argument to startIntent.
                            PPTResultActivity.startIntent(EditOutlineActivity.this, "");
                        }
                    });
                }
            }
        });

        Glide.with(this).asGif().load(R.drawable.load_ai_message).into(viewBinding.imgLoading);

    }


    /**
     * Either of the two finish events closes this screen; the bus calls this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void events(EventRefresh event) {
        if (event.path.equals(EventRefresh.EVENTREFRESH24_FINISH)) {
            finish();
        } else if (!TextUtils.isEmpty(event.path) && event.path.equals(EventRefresh.EVENTREFRESH29FINISH)) {
           finish();
        }
    }

    /**
     * Opened from the header action set up in init.
     */
    private void openThemeSelect() {
        Intent intent = new Intent(this, ThemeSelectActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }


    /**
     * While loading, dialog 25 is shown; otherwise dialog 6. Both confirm paths only finish, and
     * both use the tag "PublicDialog6".
     */
    @Override
    public void onBackPressed() {
        if (viewBinding.layoutLoading.getVisibility() == View.VISIBLE) {
            PublicDialog publicDialog = PublicDialog.newInstance(25);
            publicDialog.setCallBack(text -> onExitConfirmed(text));
            publicDialog.show(getSupportFragmentManager(), "PublicDialog6");
        } else {
            PublicDialog publicDialog = PublicDialog.newInstance(6);
            publicDialog.setCallBack(text -> onLeaveConfirmed(text));
            publicDialog.show(getSupportFragmentManager(), "PublicDialog6");
        }
    }

    /**
     * The text from the dialog is not used.
     */
    private void onLeaveConfirmed(String from) {
        finish();
    }

    private void onExitConfirmed(String from) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the edit flag and marks the screen closed so pending fetch work skips its UI
        // steps.
        MyApplication.getContext().outlineChanged = false;
        destroyed = true;
    }

    /**
     * Reached through runOnUi, so the toast and finish run on the main thread.
     */
    private void showSensitiveWarning() {
        ToastUtils.showShort("您输入的信息可能存在敏感内容(涉政、不实信息等)，请修改后重新提交");
        finish();
    }

    /**
     * Returns without posting when the screen has already closed; the posted handler itself does
     * not check destroyed again.
     */
    public final void showFetchFailureAndExit() {
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ToastUtils2.show(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                finish();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Opens a fresh edit dialog. Its ok callback writes the entered text into the shared outline
     * according to type, sets outlineChanged, and refreshes the whole list. Types 6 and 7 insert a
     * sub-item above or below position; type 12 inserts a chapter's first sub-item.
     */
    public final void openEditDialog(int position, int parentPosition, int type) {
        editTitleDialog = DialogEditTitle.newInstance();
        editTitleDialog.setCallBack(new IDialogCallBack() {
            @Override
            public void ok(String chapterTitle) {
                if (type == 5) {
                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle = chapterTitle;
                    // Logs the edit with its indexes at error level under the tag "url".
                    Log.e("url", chapterTitle +"=字段  "+ position +"=position   " +  parentPosition+"=parentPosition" );

                    MyApplication.getContext().outlineChanged = true;


                } else if (type == 1) {
                    if (position == 0){
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().title = chapterTitle;
                        adapter.title = MyApplication.getContext().createResponse.getData().getOutlineFormat().title;
                    }else if (position == 1){
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().subTitle = chapterTitle;
                        adapter.subTitle =  MyApplication.getContext().createResponse.getData().getOutlineFormat().subTitle;
                    }else {
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle = chapterTitle;
                    }
                    MyApplication.getContext().outlineChanged = true;
                    Log.e("url", chapterTitle +"=字段  "+ position +"=position   ");

                } else if (type == 6) {
                    OutlineVo.Chapter addChapter = new OutlineVo.Chapter();
                    addChapter.chapterTitle = chapterTitle;
                    // A negative position is clamped to 0, so the new row goes at the head of the
                    // sub-item list.
                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.add(Math.max(position,0),addChapter);
                    Log.e("url", "上方增加一行   "+ chapterTitle +"=字段  "+ position +"=position   " +  parentPosition+"=parentPosition" );

                    MyApplication.getContext().outlineChanged = true;
                } else if (type == 7) {
                    OutlineVo.Chapter addChapter = new OutlineVo.Chapter();
                    addChapter.chapterTitle = chapterTitle;
                    // Example: position 2 inserts the new row at index 3, directly below the
                    // tapped row.
                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.add(position +1,addChapter);
                    Log.e("url", "下方增加一行   "+ chapterTitle +"=字段  "+ position +"=position   " +  parentPosition+"=parentPosition" );

                    MyApplication.getContext().outlineChanged = true;
                }else if (type == 12) {
                    OutlineVo.Chapter addChapter = new OutlineVo.Chapter();
                    addChapter.chapterTitle = chapterTitle;
                    // A chapter may arrive with no sub-item list, so one is created before the
                    // insert.
                    if (MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(position).chapterContents == null){
                        MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(position).chapterContents = new ArrayList<>();
                    }

                    MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters.get(position).chapterContents.add(0,addChapter);
                    MyApplication.getContext().outlineChanged = true;
                }

                // Runs for every type, including unmatched ones, after the outline has been
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
        editTitleDialog.show(getSupportFragmentManager(), "dialogEditTitle");

        // Only title edits are prefilled; the text used is editText as it stands when the delayed
        // message runs, 100 ms after show.
        if (type == 5 || type == 1) {
            // 延迟填入当前文字，等待弹窗显示
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    editTitleDialog.setText(editText);
                }
            }.sendEmptyMessageDelayed(1, 100);
        }
    }
}
