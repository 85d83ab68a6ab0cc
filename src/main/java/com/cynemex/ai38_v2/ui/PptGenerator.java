/*
 * Sends a presentation-generation request off the main thread and reports back on it. generate
 * signs the current second with an app id and secret from the cached config, builds the client
 * from a host in the app metadata, and rebuilds the outline from MyApplication's createResponse
 * after dropping its first two chapters. It then posts the outline with inputText and parses the
 * reply. When the code is 0, the reply replaces createResponse, so MyApplication's state is both
 * read and overwritten. The cancelled flag, set by cancel, can stop the callback from firing.
 */
package com.cynemex.ai38_v2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.entity.CreateResponse;
import com.cynemex.ai38_v2.entity.OutlineVo;
import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.cynemex.ai38_v2.util.ToastUtils2;

import app.net.api.PptApiClient;
import app.net.api.RequestSigner;
import appmeta.AppMetaHelper;

/**
 * Builds slides from the outline held in MyApplication's createResponse, using inputText.
 * It reports 1 for success or -1 for failure on the main thread.
 */
public class PptGenerator {

    /**
     * Rebuilt on every generate call, so it always points at the host currently in the metadata.
     */
    public PptApiClient api;
    /**
     * Cleared at the start of each generate and read once, after the reply is parsed; a cancelled
     * run posts no callback at all, not even -1.
     */
    public boolean cancelled;

    public interface GenerateCallback {
        void onResult(int result);
    }

    public void generate(GenerateCallback callback, Context context){
        cancelled = false;
        AppExecutors.runNetworkIO(() -> {
            // Seconds, not milliseconds: 12345678 ms gives 12345, and that same value is signed
            // and sent as text so the two match.
            long timestamp = System.currentTimeMillis() / 1000;
            String timestampStr = String.valueOf(timestamp);
            RequestSigner signer = new RequestSigner();
            String signature = signer.sign(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(),""), CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(),""), timestamp);
            api = new PptApiClient(AppMetaHelper.getMetaString(MyApplication.getContext(), "PPT_API_HOST"));
            try {
                // Reads the outline stored by an earlier request; if any link of that chain is
                // null, the exception goes to the catch below and the caller gets -1.
                OutlineVo outlineVoNew =  new OutlineVo(MyApplication.getContext().createResponse.getData().getOutlineFormat().title,
                       MyApplication.getContext().createResponse.getData().getOutlineFormat().subTitle,
                       MyApplication.getContext().createResponse.getData().getOutlineFormat().chapters);

                // Index 1 is removed before 0 so that the first two original chapters go; the
                // reverse order would drop the originals at 0 and 2. With fewer than two chapters
                // the removal throws and ends in the catch.
                outlineVoNew.chapters.remove(1);//部分划删除个别PPT页
                outlineVoNew.chapters.remove(0);

                String outlineReq = JSON.toJSONString(outlineVoNew);
                String responseStr = api.createPptByOutline(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), timestampStr, signature, MyApplication.getContext().inputText, outlineReq);
                Log.e("url", "   生成ppt outline= "+outlineReq);
                // A null parse result goes to the plain failure branch; a non-null one with a
                // nonzero code reports that code in the toast.
                CreateResponse response = JSON.parseObject(responseStr, CreateResponse.class);
                if (cancelled) {
                    return;
                        }

                        if (response != null && response.getCode() == 0) {
                            // The successful reply becomes the new shared outline, so the next
                            // generate starts from this result.
                            MyApplication.getContext().createResponse = response;
                            // A Handler bound to the main looper makes the callback and toast run
                            // on the UI thread; the message value 1 is not read.
                            new Handler(Looper.getMainLooper()){
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
                                    callback.onResult(1);
                                }
                            }.sendEmptyMessage(1);
                        } else if(response != null){
                            new Handler(Looper.getMainLooper()){
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
                                    callback.onResult(-1);
                                    ToastUtils2.showToast(context, "PPT生成失败,错误码"+response.getCode());
                                }
                            }.sendEmptyMessage(1);
                        }else {
                            new Handler(Looper.getMainLooper()){
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
                                    callback.onResult(-1);
                                    ToastUtils2.showToast(context, "PPT生成失败");
                                }
                            }.sendEmptyMessage(1);
                        }
                    }catch (Exception e){
                        // Covers network, parsing and outline errors alike; the toast shows the
                        // exception message.
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()){

                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                callback.onResult(-1);
                                ToastUtils2.showToast(context, "生成错误"+e.getMessage());
                            }
                        }.sendEmptyMessage(1);
                    }

        });
    }

    /**
     * Only raises the flag, until the next generate; a request already in flight still runs to
     * completion, and its result is then dropped.
     */
    public void cancel() {
        try {
            cancelled = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
