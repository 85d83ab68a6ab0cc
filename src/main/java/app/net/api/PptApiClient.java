/*
 * Wraps a remote presentation-generation HTTP API, returning each raw response body as a string.
 * Public methods build GET, JSON or multipart requests from baseUrl and an endpoint path, and add
 * the caller-supplied appId, timestamp and signature headers. All requests go through execute2,
 * which runs them synchronously on one shared client. Before sending, createOutline and createPpt
 * pass the query through checkContent. If that check rejects the text, they return a JSON error
 * object with code -1 and send nothing.
 */
package app.net.api;

import android.text.TextUtils;

import com.cynemex.ai38_v2.MyApplication;
import com.cynemex.ai38_v2.entity.CreateResponse;
import com.cynemex.ai38_v2.entity.TextCheckResult;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.ai.AiInterface;
import com.cynemex.ai38_v2.net.constants.SysConfigEnum;
import com.cynemex.ai38_v2.net.util.GsonUtil;
import com.cynemex.ai38_v2.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PptApiClient {
    /**
     * Static, so every instance shares one connection pool: up to 100 idle connections kept for 5
     * minutes. The 600-second read timeout lets slow generation endpoints finish before the read
     * fails.
     */
    public static final OkHttpClient HTTP_CLIENT = new OkHttpClient().newBuilder()
            .connectionPool(new ConnectionPool(100, 5, TimeUnit.MINUTES))
            .readTimeout(600, TimeUnit.SECONDS)
            .build();
    /**
     * Endpoint paths starting with "/" are appended directly, so a trailing slash here gives a
     * double slash in every URL.
     */
    public final String baseUrl;
    /**
     * Replaced by each execute2 call, so it only refers to the most recently started request.
     */
    public Call currentCall;

    public PptApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final Request buildGetRequest(String url, String appId, String timestamp, String signature) {
        return new Request.Builder()
                .url(url)
                .addHeader("appId", appId)
                .addHeader("timestamp", timestamp)
                .addHeader("signature", signature)
                .get()
                .build();
    }

    /**
     * OkHttp rejects a null body for POST, so the body passed in must be non-null.
     */
    public final Request buildPostRequest(String url, String appId, String timestamp, String signature, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .addHeader("appId", appId)
                .addHeader("timestamp", timestamp)
                .addHeader("signature", signature)
                .post(body)
                .build();
    }

    // 获取 PPT 生成进度
    public String getProgress(String appId, String timestamp, String signature, String sid) throws IOException {
        // Throws IllegalArgumentException before any URL is built if any of the four values is
        // null or empty.
        requireNonEmpty(appId, timestamp, signature, sid);
        // HttpUrl.parse returns null for an unparseable baseUrl, which makes this chain throw
        // NullPointerException; addQueryParameter handles encoding of sid.
        HttpUrl url = HttpUrl.parse(baseUrl + "/api/ppt/v2/progress").newBuilder()
                .addQueryParameter("sid", sid)
                .build();
        Request request = buildGetRequest(url.toString(), appId, timestamp, signature);
        return execute2(request);
    }
    // 返回不合规原因，内容合规时返回空串
    public String checkContent(String content) {
        // The remote check runs only when this config flag is set; a missing flag counts as false.
        if(CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.getKeyName(), false))
        {
            if(!TextUtils.isEmpty(content))
            {
                String result = AiInterface.textCheck(content);
                TextCheckResult tr = GsonUtil.fromJson(result, TextCheckResult.class);
                // Conclusion types 2 and 3, or any error message, count as a rejection; other
                // results fall through to the blocked-word check below.
                if(tr.getConclusionType() == 2 || tr.getConclusionType() == 3 || !TextUtils.isEmpty(tr.getError_msg()))
                {
                    // Only the first data entry is used, e.g. conclusion "A" with first msg "B"
                    // gives "A：B"; with no entries the conclusion alone is returned.
                    return (tr.getData()!= null && !tr.getData().isEmpty())?(tr.getConclusion() + "：" + tr.getData().get(0).getMsg()):tr.getConclusion();
                }
            }
        }
        String badWords = CacheUtils.getConfig(SysConfigEnum.AITOOL_BLACK_WORDS);
        if(!TextUtils.isEmpty(badWords)&&!TextUtils.isEmpty(content))
        {
            // Words are separated by "、": "a、、b" splits into "a", "", "b", and the empty item is
            // skipped below.
            String[] words = badWords.split("、");
            for(String word: words)
            {
                // Plain case-sensitive substring match, so a blocked word inside a longer word
                // still rejects the content.
                if(!TextUtils.isEmpty(word) && content.contains(word))
                    return  "输入内容不合规，请重新输入";
            }
        }
        // An empty string means the content passed; callers test it with TextUtils.isEmpty.
        return "";
    }
    public String createOutline(String appId, String timestamp, String signature, String query) throws IOException {
        // The content check runs before requireNonEmpty; both checks skip empty content, so an
        // empty query gets through here and then fails requireNonEmpty.
        String checkRst = checkContent(query);
        if(!TextUtils.isEmpty(checkRst))
        {
            // Builds a rejection in the shape of a server response, with code -1 and the reason as
            // desc, so callers parse one format.
            CreateResponse tr = new CreateResponse();
            tr.setDesc(checkRst);
            tr.setCode(-1);
            return  GsonUtil.toJson(tr);
        }
        requireNonEmpty(appId, timestamp, signature, query);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("query", query);
        multipartBuilder.addFormDataPart("language", AppSettings.toLanguageCode(MyApplication.getContext().defaultLanguage, MyApplication.getContext()));
        MultipartBody requestBody = multipartBuilder.build();
        Request request = buildPostRequest(baseUrl + "/api/ppt/v2/createOutline", appId, timestamp, signature, requestBody);
        return execute2(request);
    }

    /**
     * The appId, timestamp and signature headers are not checked for emptiness here. When a file
     * is given, only the file is uploaded and the query is checked but not sent.
     */
    public String createPpt(String appId, String timestamp, String signature, String query, File file) throws IOException {
        String checkRst = checkContent(query);
        if(!TextUtils.isEmpty(checkRst))
        {
            CreateResponse tr = new CreateResponse();
            tr.setDesc(checkRst);
            tr.setCode(-1);
            return  GsonUtil.toJson(tr);
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("author", "xxx");
        if(file != null) {
            multipartBuilder.addFormDataPart("fileName", file.getName());
            // A null MediaType sends the file part without a content type.
            multipartBuilder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));
        }
        else
            multipartBuilder.addFormDataPart("query", query);
        // selectedTheme must already be set on the application context, or this throws
        // NullPointerException.
        multipartBuilder.addFormDataPart("templateId", MyApplication.getContext().selectedTheme.templateIndexId);
        MultipartBody requestBody = multipartBuilder.build();
        Request request = buildPostRequest(baseUrl + "/api/ppt/v2/create", appId, timestamp, signature, requestBody);
        return execute2(request);
    }

    /**
     * Document uploads skip checkContent; only the three header values are checked for emptiness.
     */
    public String createOutlineByDoc(String appId, String timestamp, String signature, File file) throws IOException {
        requireNonEmpty(appId, timestamp, signature);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            multipartBuilder.addFormDataPart("fileName", file.getName());
            multipartBuilder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));
            multipartBuilder.addFormDataPart("language", AppSettings.toLanguageCode(MyApplication.getContext().defaultLanguage, MyApplication.getContext()));
        }
        catch (Exception e)
        {
            // Failures while adding the parts are only logged, so the request is still built from
            // whatever parts were added.
            e.printStackTrace();
        }
        MultipartBody requestBody = multipartBuilder.build();
        Request request = buildPostRequest(baseUrl + "/api/ppt/v2/createOutlineByDoc", appId, timestamp, signature, requestBody);
        return execute2(request);
    }

    public String createPptByOutline(String appId, String timestamp, String signature, String query, String outline) throws IOException {
        requireNonEmpty(appId, timestamp, signature, outline);
        JSONObject jsonObject = null;
        RequestBody body =null;
        try {
            jsonObject = new JSONObject();
            JSONObject jsonObjOutline = new JSONObject(outline);
            // An empty query falls back to the outline's "title". For example, an empty query with
            // outline {"title":"T"} sends "T". A missing title throws JSONException, which is
            // rethrown as IOException.
            if(TextUtils.isEmpty(query)) query = jsonObjOutline.getString("title");
            jsonObject.put("query", TextUtils.isEmpty(query)?"不超过20个一级大纲":query);
            // The outline is parsed again and embedded as a nested JSON object rather than a
            // string.
            jsonObject.put("outline", new JSONObject(outline));
            jsonObject.put("templateId", MyApplication.getContext().selectedTheme.templateIndexId);
            jsonObject.put("author", "xxx");
            jsonObject.put("language", AppSettings.toLanguageCode(MyApplication.getContext().defaultLanguage, MyApplication.getContext()));
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping JSON errors in IOException lets callers handle a single checked exception
            // type.
            throw new IOException(e);
        }
        Request request = buildPostRequest(baseUrl + "/api/ppt/v2/createPptByOutline", appId, timestamp, signature, body);
        return execute2(request);
    }
    /**
     * This call blocks, so it must run off the main thread. A non-2xx status throws IOException
     * with the response in the message, after closing the response.
     */
    public final String execute2(Request request) throws IOException {
        // The call is stored before it runs, so currentCall already points to it while execute
        // blocks.
        currentCall = HTTP_CLIENT.newCall(request);
        Response response = currentCall.execute();
        if (!response.isSuccessful()) {
            response.close();
            // The message includes Response.toString, which carries the protocol, status code,
            // message and URL.
            throw new IOException("Unexpected code: " + response);
        }
        String rsp = null;
        // A failed body read is logged and thrown as an IOException.
        try {
            // string() reads the whole body into memory and closes it, so the body can be read
            // only once.
            rsp = response.body().string();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException(e);
        }
        return rsp;
    }
    public String listTemplates(String appId, String timestamp, String signature, String style, String color, String industry) throws IOException {
        // All six values must be non-empty; any filter value containing "全部" is left out of the
        // request, so no filter applies to that field.
        requireNonEmpty(appId, timestamp, signature,style, color, industry);
        JSONObject jsonObject = null;
        RequestBody body =null;
        try {
            jsonObject = new JSONObject();
            // Always asks for the first page with up to 500 templates; results beyond that are
            // never requested.
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 500);
            if(!style.contains("全部"))
                jsonObject.put("style", style);
            if(!color.contains("全部"))
                jsonObject.put("color", color);
            if(!industry.contains("全部"))
                jsonObject.put("industry", industry);
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = buildPostRequest(baseUrl + "/api/ppt/v2/template/list", appId, timestamp, signature, body);
        return execute2(request);
    }

    /**
     * Checks values in order and throws on the first null or empty one; the message does not say
     * which parameter failed, and a call with no arguments passes.
     */
    public final void requireNonEmpty(String... params) {
        for (String param : params) {
            if (param == null || param.isEmpty()) {
                throw new IllegalArgumentException("Parameter cannot be null or empty");
            }
        }
    }
}
