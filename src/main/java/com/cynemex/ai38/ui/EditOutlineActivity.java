/*
 * Fetches a generated presentation outline on a network thread when the screen starts, shows it in
 * an editable list, and sends the edited outline back to request the finished slides. The outline
 * lives in the application singleton's outlineResponse: init clears it, the fetch fills it, and
 * each edit callback changes it in place before refreshing the adapter. Two blank chapter entries
 * are put at the front of the chapter list, so list positions 0 and 1 stand for the title and
 * subtitle and real chapters start at 2. Worker threads pass results to the main thread through
 * one-off Handlers. Inside init, the fetch checks the destroyed flag before touching the screen.
 * The create button only calls next once the fetch has succeeded and set mFlagNet.
 */
package com.cynemex.ai38.ui;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rlin.chengppt.R;
import com.cynemex.ai38.MyApplication;
import com.cynemex.ai38.databinding.ActivityStyleCreateBinding;
import com.cynemex.ai38.dialog.DialogEditTitle;
import com.cynemex.ai38.dialog.DialogHintVip;
import com.cynemex.ai38.dialog.PPTLoadingCreateDialog;
import com.cynemex.ai38.dialog.PublicDialog;
import com.cynemex.ai38.entity.CreateResponse;
import com.cynemex.ai38.entity.EventRefresh;
import com.cynemex.ai38.entity.IDialogCallBack;
import com.cynemex.ai38.entity.OutlineVo;
import com.cynemex.ai38.net.AppExecutors;
import com.cynemex.ai38.net.CacheUtils;
import com.cynemex.ai38.net.ai.AiInterface;
import com.cynemex.ai38.net.constants.FeatureEnum;
import com.cynemex.ai38.net.constants.SysConfigEnum;
import com.cynemex.ai38.ui.adapter.AdapterCreateStyle;

import vip.VipStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.AccessChecker;
import util.ToastUtils2;
import util.WindowHelper;

import api.AuthSigner;
import api.OutlineApiClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditOutlineActivity extends BaseActivity<ActivityStyleCreateBinding> {
    private AdapterCreateStyle adapter;
    /**
     * Right title-bar button created in init, which opens theme selection; the fetch's success
     * handler makes it visible.
     */
    private TextView mTvOkRight;
    /**
     * Text of the item being edited. onItemClick sets it for actions 5 and 1, and showEditDialog
     * reads it 100 ms after opening the dialog to prefill the input.
     */
    private String title = "";
    private DialogEditTitle dialogEditTitle;
    private PPTLoadingCreateDialog pptLoadingCreateDialog;
    /**
     * Created on the network thread inside init and reused by next for the create request;
     * onDestroy cancels its pending call. next only runs after mFlagNet is set, and that happens
     * after this field is assigned.
     */
    private OutlineApiClient outlineClient;
    /**
     * Set at the end of onDestroy. Background branches and the fetch's main-thread handlers return
     * early when it is true, so no toast, finish or view update runs for a destroyed screen.
     */
    private boolean mFlagTagOndestory = false;
    /**
     * Becomes true only on the main thread, after the fetched outline has been shown; until then
     * taps on the create button do nothing.
     */
    private boolean mFlagNet = false;

    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, EditOutlineActivity.class));
    }

    /**
     * Closes the screen when either of two finish paths is broadcast; any other path is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void events(EventRefresh msg) {
        if (msg.path.equals(EventRefresh.EVENTREFRESH24_FINISH)) {
            EditOutlineActivity.this.finish();
        } else if (!TextUtils.isEmpty(msg.path)) {
            if (msg.path.equals(EventRefresh.EVENTREFRESH29FINISH)) {
                EditOutlineActivity.this.finish();
            }
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_style_create;
    }

    @Override
    public void init() {
        // Cleared at start so the flag reports only edits made on this screen; onDestroy clears it
        // again.
        MyApplication.getInstance().outlineChanged = false;
        mTvOkRight = setRightImgAddChatZNT(new RightButtonListener() {
            @Override
            public void onRightButtonClick() {
                ThemeSelectActivity.startIntent(EditOutlineActivity.this);
            }


        }, "生成大纲");
        ImageView imgClickFinish = findViewById(R.id.imgClickFinish);
        imgClickFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it shows the same confirmation
                // dialog as the system back key.
                onBackPressed();
            }
        });


        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so the edit
        // dialog input is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowHelper.applyWindowFlags(this);
        // Starts with an empty list; the fetch's success handler fills it with setData.
        adapter = new AdapterCreateStyle(this, new ArrayList<>(), getLayoutInflater());
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(final int position, int parentPosition, int action) {
                //5：编辑子章节标题，1：编辑标题、副标题或章节标题
                if (action == 5 || action == 1) {

                    // Reads the current text for the prefill. The indices match the adapter rows
                    // because of the two front entries: tapping the first real chapter gives
                    // position 2 and reads chapters.get(2).
                    if (action == 5) {
                        title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle;
                    } else {
                        if (position == 0) {
                            title = MyApplication.getInstance().outlineResponse.getData().getTitle();
                        } else if (position == 1) {
                            title = MyApplication.getInstance().outlineResponse.getData().getSubTitle();
                        } else {
                            title = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle;
                        }

                    }

                    showEditDialog(position, parentPosition, action);
                } else if (action == 6 || action == 7
                ) {

                    showEditDialog(position, parentPosition, action);
                } else if (action == 14) {
                    //删除章节
                    MyApplication.getInstance().deleteIndex = position - 1;

                    PublicDialog publicDialog = PublicDialog.newInstance(92);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String message) {
                            // This list still holds the two front entries, so position indexes it
                            // directly. The same list is then handed back to the adapter.
                            List<OutlineVo.Chapter> chapters = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters;
                            chapters.remove(position);
                            adapter.setData(chapters);
                            MyApplication.getInstance().outlineChanged = true;
                        }

                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog91");
                } else if (action == 8) {
                    //删除子章节
                    PublicDialog publicDialog = PublicDialog.newInstance(91);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String message) {
                            // Removes the sub-chapter only after confirmation.
                            // notifyDataSetChanged redraws every row because a change inside a
                            // nested list gives the adapter no row index.
                            MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.remove(position);
                            adapter.notifyDataSetChanged();
                            MyApplication.getInstance().outlineChanged = true;
                        }

                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog91");
                } else if (action == 11) {
                    //用子章节标题替换所在章节标题，并移除该子章节
                    String s = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterTitle = s;
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.remove(position);

                    adapter.notifyDataSetChanged();
                    MyApplication.getInstance().outlineChanged = true;
                } else if (action == 12) {
                    showEditDialog(position, parentPosition, action);
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shows an ad in adContainer through the base class's adControl.
        adControl.showAd(viewBinding.adContainer, this);
        // Clears any earlier outline, so the null check after the fetch fails on a failed request
        // instead of passing on stale data. previousOutline is reset as well.
        MyApplication.getInstance().outlineResponse = null;
        MyApplication.getInstance().previousOutline = null;
        // Reports a usage count before the outline request starts.
        AiInterface.sendCounts("USE_NUMBERMY_PPT");
        // The request runs on the network executor. Every view change from it is posted to the
        // main looper.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Timestamp in whole seconds, e.g. 12345 ms gives 12. The same value goes into
                // both the signature and the request, so they agree.
                long currentTimestamp = System.currentTimeMillis() / 1000;
                String timestamp = String.valueOf(currentTimestamp);
                // Signs with the app id, secret and timestamp. Both config values fall back to an
                // empty string when unset.
                String signature = new AuthSigner().sign(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""), currentTimestamp);
                outlineClient = new OutlineApiClient("https://zwapi.xfyun.cn");
                String data = null;
                try {
                    // The signed path uses signedToken and checks the reply code itself. A failure
                    // on this path ends the runnable here.
                    if (MyApplication.getInstance().useSignedApi) {
                        String username = CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), "");
                        data = outlineClient.fetchOutlineSigned(username, timestamp, signature, MyApplication.getInstance().signedToken);
                        CreateResponse response = JSON.parseObject(data, CreateResponse.class);
                        // A non-zero code or an unparsable reply shows the server's desc if it has
                        // one, or a generic message, then closes the screen. The return below
                        // skips the parsing and list setup.
                        if (response == null || response.getCode() != 0) {
                            if (response != null) {
                                if (mFlagTagOndestory) {
                                    return;
                                }
                                // Handler on the main looper. Message 1 only triggers
                                // handleMessage on the UI thread. The flag is checked again inside
                                // because the screen can be destroyed between posting and running.
                                new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(@NonNull Message msg) {
                                        super.handleMessage(msg);
                                        if (mFlagTagOndestory) {
                                            return;
                                        }
                                        if (!TextUtils.isEmpty(response.getDesc())) {
                                            ToastUtils2.show(EditOutlineActivity.this, response.getDesc());
                                        } else {
                                            ToastUtils2.show(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                                        }
                                        EditOutlineActivity.this.finish();
                                    }

                                }.sendEmptyMessage(1);
                            } else {
                                if (mFlagTagOndestory) {
                                    return;
                                }
                                new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(@NonNull Message msg) {
                                        super.handleMessage(msg);
                                        if (mFlagTagOndestory) {
                                            return;
                                        }
                                        ToastUtils2.show(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                                        EditOutlineActivity.this.finish();
                                    }
                                }.sendEmptyMessage(1);
                            }
                            return;
                        }
                    } else {
                        // The token path has no code check here; its reply is only tested by the
                        // null checks below.
                        data = outlineClient.fetchOutline(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), timestamp, signature, MyApplication.getInstance().token);
                    }
                } catch (IOException e) {
                    // On IOException data stays null. outlineResponse is still null from the reset
                    // above, so the null check shows the failure toast and closes the screen.
                    e.printStackTrace();
                }

                if (mFlagTagOndestory) {
                    return;
                }
                if (data != null) {
                    // On the signed path this parses the same reply a second time, now into the
                    // application singleton.
                    MyApplication.getInstance().outlineResponse = JSON.parseObject(data, CreateResponse.class);
                }

                // A missing response, data or outline posts a toast and closes the screen.
                // Returning here keeps the code below from dereferencing them.
                if (MyApplication.getInstance().outlineResponse == null || MyApplication.getInstance().outlineResponse.getData() == null
                        || MyApplication.getInstance().outlineResponse.getData().getOutlineFormat() == null
                        || MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters == null) {
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (mFlagTagOndestory) {
                                return;
                            }
                            ToastUtils2.show(EditOutlineActivity.this, "获取大纲数据失败，请重试");
                            EditOutlineActivity.this.finish();
                        }
                    }.sendEmptyMessage(1);
                    return;
                }
                //如果有空白的章节，全部去除
                if (MyApplication.getInstance().outlineResponse.getData().getOutlineFormat() != null && MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters != null) {
                    // Walks backwards so removing an item does not skip the one after it. Example:
                    // titles A, empty, empty. i=2 removes, then i=1 removes, leaving only A.
                    for (int i = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(i).chapterTitle)) {
                            MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.remove(i);
                        }
                    }
                }

                // Keeps the outline's sid in the application singleton.
                MyApplication.getInstance().sid = MyApplication.getInstance().outlineResponse.getData().getSid();
                if (adapter != null) {
                    // Copies the title and subtitle into the adapter before the list is handed
                    // over.
                    adapter.title = MyApplication.getInstance().outlineResponse.getData().getTitle();
                    adapter.subTitle = MyApplication.getInstance().outlineResponse.getData().getSubTitle();
                }

                //在顶部插入标题和副标题的占位项
                MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());
                MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.add(0, new OutlineVo.Chapter());

                // On the main thread: hides the loading view, shows the outline and both create
                // buttons, and sets mFlagNet last.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        if (mFlagTagOndestory) {
                            return;
                        }

                        viewBinding.tvTip.setText("已为您生成PPT大纲");
                        // The adapter receives the live list, so later edits to the singleton's
                        // chapters show after a redraw.
                        adapter.setData(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters);
                        mTvOkRight.setVisibility(View.VISIBLE);
                        viewBinding.tvCreatePpt.setVisibility(View.VISIBLE);
                        viewBinding.layoutLoading.setVisibility(View.GONE);
                        viewBinding.layoutOutline.setVisibility(View.VISIBLE);
                        viewBinding.recyclerView.setVisibility(View.VISIBLE);
                        mFlagNet = true;
                    }
                }.sendEmptyMessage(1);
            }
        });


        // Needs both the access check and a loaded outline; otherwise the tap is ignored.
        viewBinding.tvCreatePpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessChecker.canAccess()) {
                    if (mFlagNet) {
                        next();
                    }
                }
            }
        });


        // Plays the animated loading GIF while the fetch runs.
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into(viewBinding.ivLoading);
    }

    //点击弹出编辑框
    private void showEditDialog(final int position, final int parentPosition, final int actionCode) {
        // Each call builds a new dialog. Its ok callback applies message according to actionCode,
        // then redraws once for every case.
        dialogEditTitle = DialogEditTitle.newInstance();
        dialogEditTitle.setCallBack(new IDialogCallBack() {
            @Override
            public void ok(String message) {

                if (actionCode == 5) {

                    // Renames the sub-chapter at position inside the chapter at parentPosition.
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.get(position).chapterTitle = message;

                    Log.e("url", message + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineChanged = true;

                } else if (actionCode == 1) {
                    // Rows 0 and 1 update both the outline and the adapter's own title or subtitle
                    // copy, which is what those rows show. Other rows rename the chapter directly.
                    if (position == 0) {
                        MyApplication.getInstance().outlineResponse.getData().setTitle(message);
                        adapter.title = MyApplication.getInstance().outlineResponse.getData().getTitle();
                    } else if (position == 1) {
                        MyApplication.getInstance().outlineResponse.getData().setSubTitle(message);
                        adapter.subTitle = MyApplication.getInstance().outlineResponse.getData().getSubTitle();
                    } else {
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterTitle = message;

                    }
                    MyApplication.getInstance().outlineChanged = true;
                    Log.e("url", message + "=字段  " + position + "=position   ");

                } else if (actionCode == 6) {
                    OutlineVo.Chapter item = new OutlineVo.Chapter();
                    item.chapterTitle = message;
                    // Math.max turns a negative position into 0. Example: position 2 inserts at 2
                    // and the old row moves to 3, so the new line appears above the tapped one.
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.add(Math.max(position, 0), item);

                    Log.e("url", "上方增加一行   " + message + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineChanged = true;
                } else if (actionCode == 7) {
                    OutlineVo.Chapter item = new OutlineVo.Chapter();
                    item.chapterTitle = message;
                    // Inserts after the tapped row, e.g. position 2 goes to index 3. When position
                    // is the last index, the new item is appended.
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(parentPosition).chapterContents.add(position + 1, item);

                    Log.e("url", "下方增加一行   " + message + "=字段  " + position + "=position   " + parentPosition + "=parentPosition");
                    MyApplication.getInstance().outlineChanged = true;
                } else if (actionCode == 12) {
                    OutlineVo.Chapter item = new OutlineVo.Chapter();
                    item.chapterTitle = message;
                    // A chapter without sub-chapters may have a null chapterContents. It is
                    // created first, and the new item goes to the front.
                    if (MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterContents == null) {
                        MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterContents = new ArrayList<>();
                    }
                    MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters.get(position).chapterContents.add(0, item);

                    MyApplication.getInstance().outlineChanged = true;
                }
                // Runs for every actionCode. An unmatched code changes nothing and only redraws.
                adapter.notifyDataSetChanged();

            }

        });
        dialogEditTitle.show(getSupportFragmentManager(), "dialogEditTitle");
        // Only renames prefill the input. DialogFragment.show commits its transaction
        // asynchronously, so setDefaultText runs 100 ms later, once the dialog has had time to
        // build its view.
        if (actionCode == 5 || actionCode == 1) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    dialogEditTitle.setDefaultText(title);
                }

            }.sendEmptyMessageDelayed(1, 100);

        }
    }

    /**
     * Checks entitlement, shows the loading dialog, then on the network thread posts the outline
     * without its two front entries and routes on the reply code.
     */
    private void next() {
        if (mFlagTagOndestory) {
            return;
        }
        // A user whose VIP or pay-required state is set but who cannot use AI_TOOL gets the VIP
        // hint instead, and its ok opens PayActivity. The loading dialog is not shown in that
        // case.
        if ((VipStatus.isVip() || CacheUtils.isNeedPay()) &&
                !CacheUtils.canUse(FeatureEnum.AI_TOOL)) {
            DialogHintVip vipDialog = DialogHintVip.newInstance();
            vipDialog.setCallBack(new IDialogCallBack() {
                @Override
                public void ok(String message) {

                    startActivity(new Intent(EditOutlineActivity.this, PayActivity.class));
                }
            });
            vipDialog.show(getSupportFragmentManager(), "DialogVipHint");
            return;
        }

        pptLoadingCreateDialog = PPTLoadingCreateDialog.newInstance();
        pptLoadingCreateDialog.show(getSupportFragmentManager(), "PPTLoadingCreateDialog");
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Computes a fresh timestamp and signature for this request rather than reusing
                // the ones from the fetch.
                long currentTimestamp = System.currentTimeMillis() / 1000;
                String timestamp = String.valueOf(currentTimestamp);
                String signature = new AuthSigner().sign(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""), currentTimestamp);

                try {
                    if (mFlagTagOndestory) {
                        return;
                    }
                    if ((VipStatus.isVip() || CacheUtils.isNeedPay()) &&
                            !CacheUtils.canUse(FeatureEnum.AI_TOOL)) {
                        DialogHintVip vipDialog = DialogHintVip.newInstance();
                        vipDialog.setCallBack(new IDialogCallBack() {
                            @Override
                            public void ok(String message) {

                                startActivity(new Intent(EditOutlineActivity.this, PayActivity.class));
                            }
                        });
                        vipDialog.show(getSupportFragmentManager(), "DialogVipHint");
                        return;
                    }
                    // The ArrayList copy constructor copies the list but shares the Chapter
                    // objects, so removing entries from the copy leaves the adapter's list
                    // unchanged.
                    OutlineVo chapters = new OutlineVo(MyApplication.getInstance().outlineResponse.getData().getTitle(), MyApplication.getInstance().outlineResponse.getData().getSubTitle()
                            , new ArrayList<>(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters));

                    // Strips the two placeholder entries from this copy before the request, so
                    // the screen's own list keeps them for a retry. Index 1 goes first so
                    // that the next call still removes the other placeholder. Removing index 0
                    // first would shift a real chapter into index 1 and drop it.
                    chapters.chapters.remove(1);
                    chapters.chapters.remove(0);


                    // Serialises the title, subtitle and real chapters into the request body.
                    String data = JSON.toJSONString(chapters);
                    // On the signed path an empty token is sent.
                    String responseData = outlineClient.createPpt(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), timestamp, signature, MyApplication.getInstance().useSignedApi ? "" : MyApplication.getInstance().token, data);
                    CreateResponse response = JSON.parseObject(responseData, CreateResponse.class);
                    // Code 0 stores the reply in the application singleton, dismisses the loading
                    // dialog and opens the result screen.
                    if (response != null && response.getCode() == 0) {
                        MyApplication.getInstance().pptResponse = response;
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                if (mFlagTagOndestory) {
                                    return;
                                }
                                pptLoadingCreateDialog.dismiss();
                                PPTResultActivity.startIntent(EditOutlineActivity.this, "");
                            }

                        }.sendEmptyMessage(1);
                    } else if (response != null) {
                        if (mFlagTagOndestory) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                pptLoadingCreateDialog.dismiss();
                                ToastUtils2.show(EditOutlineActivity.this, "PPT生成失败,错误码" + response.getCode());
                            }

                        }.sendEmptyMessage(1);
                    } else {
                        if (mFlagTagOndestory) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                pptLoadingCreateDialog.dismiss();
                                ToastUtils2.show(EditOutlineActivity.this, "PPT生成失败");
                            }

                        }.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mFlagTagOndestory) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            pptLoadingCreateDialog.dismiss();
                            ToastUtils2.show(EditOutlineActivity.this, "生成错误" + e.getMessage());
                        }

                    }.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override

    public void onDestroy() {
        // Cancels the outstanding network call. The client is null until the fetch runnable has
        // created it.
        if (outlineClient != null && outlineClient.call != null) {
            outlineClient.call.cancel();
        }
        super.onDestroy();
        // Resets the shared edit flag and marks the screen destroyed so pending background work
        // returns early.
        MyApplication.getInstance().outlineChanged = false;
        this.mFlagTagOndestory = true;
    }

    @Override

    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the loading view is still visible, the fetch has not finished, and a different
        // confirmation dialog is shown. In both cases the screen closes only when the user
        // confirms.
        if (viewBinding.layoutLoading.getVisibility() == View.VISIBLE) {
            PublicDialog publicDialog = PublicDialog.newInstance(25);
            publicDialog.setCallBack(new IDialogCallBack() {
                @Override
                public void ok(String message) {
                    EditOutlineActivity.this.finish();
                }

            });

            publicDialog.show(getSupportFragmentManager(), "PublicDialog6");
            return;
        }
        PublicDialog publicDialog = PublicDialog.newInstance(6);
        publicDialog.setCallBack(new IDialogCallBack() {
            @Override
            public void ok(String message) {
                EditOutlineActivity.this.finish();
            }
        });

        publicDialog.show(getSupportFragmentManager(), "PublicDialog6");
    }
}
