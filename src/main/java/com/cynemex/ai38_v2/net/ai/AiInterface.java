package com.cynemex.ai38_v2.net.ai;

import android.app.Activity;
import android.os.Looper;

import com.cynemex.ai38_v2.net.AppExecutors;
import com.cynemex.ai38_v2.net.HttpUtils;
import com.cynemex.ai38_v2.net.common.CommonApiService;
import com.cynemex.ai38_v2.net.common.dto.ChatDto;
import com.cynemex.ai38_v2.net.common.dto.TextCheckDto;
import com.cynemex.ai38_v2.net.common.dto.UsageDto;
import com.cynemex.ai38_v2.net.util.GsonUtil;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * The backend's AI calls: the content check, usage counting and the AI writing stream.
 */
public class AiInterface {

    /**
     * The running writing stream; cancel it to stop the answer.
     */
    public static Call mCall;

    /**
     * Callbacks of requestResponse3, on the main thread.
     */
    public interface Listener4 {
        void onError(int code, String data);

        /**
         * code 0 (first) and 1 (later) bring the next piece of the answer; code 2 brings the whole
         * answer, last.
         */
        void onSucceed(int code, String data);

        /**
         * After the whole answer.
         */
        void onComplete();

        /**
         * The prompt was longer than the backend takes.
         */
        void onToLongError();
    }

    /** One line of the stream: {"code":..,"data":..}. */
    static class StreamLine {
        int code;
        String data;
    }

    static final int CODE_WHOLE = 2;
    static final int CODE_TOO_LONG = -2;

    /**
     * The backend's verdict on text, as the JSON of a TextCheckResult (conclusionType 1 passes,
     * 2 rejects, 3 is doubtful, 4 means the check failed, with error_msg). Blocks the calling
     * thread.
     */
    public static String textCheck(String text) {
        Call call = HttpUtils.getInstance().getClient()
                .newCall(HttpUtils.getInstance().jsonPost("api/ai/textCheck", new TextCheckDto(text)));
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
            return checkFailed("服务器异常(" + response.code() + ")");
        } catch (IOException e) {
            return checkFailed("网络异常：" + e.getMessage());
        }
    }

    private static String checkFailed(String error) {
        JsonObject result = new JsonObject();
        result.addProperty("conclusion", "内容审核失败，请稍后重试");
        result.addProperty("conclusionType", 4);
        result.addProperty("error_msg", error);
        return result.toString();
    }

    /**
     * Counts one use of the AI tools under key for the logged-in user. Off the main thread it
     * runs at once; from the main thread it goes to the background.
     */
    public static void sendCounts(String key) {
        Runnable send = () -> HttpUtils.getInstance().getService(CommonApiService.class).addUsage(new UsageDto(key));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppExecutors.runNetworkIO(send);
        } else {
            send.run();
        }
    }

    /**
     * Streams the AI answer to prompt (extra: an added instruction, may be empty) into listener,
     * on activity's main thread.
     * A connection that drops reports onError with a message containing "connection"; a cancelled
     * stream reports nothing.
     */
    public static void requestResponse3(Activity activity, String prompt, String extra, Listener4 listener) {
        Call call = HttpUtils.getInstance().getClient()
                .newCall(HttpUtils.getInstance().jsonPost("api/ai/stream", new ChatDto(prompt, extra)));
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    activity.runOnUiThread(() -> listener.onError(-1, "connection failed: " + e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        int code = response.code();
                        activity.runOnUiThread(() -> listener.onError(code, "服务器异常(" + code + ")"));
                        return;
                    }
                    BufferedSource source = body.source();
                    boolean whole = false;
                    String line;
                    while ((line = source.readUtf8Line()) != null) {
                        if (line.trim().isEmpty()) {
                            continue;
                        }
                        StreamLine chunk = GsonUtil.fromJson(line, StreamLine.class);
                        if (chunk.code == CODE_TOO_LONG) {
                            activity.runOnUiThread(listener::onToLongError);
                            return;
                        }
                        if (chunk.code < 0) {
                            activity.runOnUiThread(() -> listener.onError(chunk.code, chunk.data));
                            return;
                        }
                        activity.runOnUiThread(() -> listener.onSucceed(chunk.code, chunk.data));
                        whole = chunk.code == CODE_WHOLE;
                    }
                    if (whole) {
                        activity.runOnUiThread(listener::onComplete);
                    } else if (!call.isCanceled()) {
                        activity.runOnUiThread(() -> listener.onError(-1, "connection closed before the answer ended"));
                    }
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        activity.runOnUiThread(() -> listener.onError(-1, "connection lost: " + e.getMessage()));
                    }
                }
            }
        });
    }
}
