/*
 * Builds one shared Retrofit and OkHttp pair against the configured backend. Retrofit services and
 * raw requests made with getClient and jsonPost all go through the same token interceptor and
 * timeouts. SyncCallAdapterFactory turns each DataResponse method into a blocking call that
 * returns failures as values. The constructor takes its context from CacheUtils, which holds one
 * only after CacheUtils.init.
 */
package com.cynemex.ai38_v2.net;

import android.text.TextUtils;

import com.cynemex.ai38_v2.net.util.GsonUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import appmeta.AppMetaHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's backend, whose address is the manifest setting API_HOST. Every request
 * carries the session token (header "token"). Services made here answer synchronously: a method
 * returning DataResponse runs the request on the calling thread (never the main thread) and
 * returns a failed DataResponse when the request fails.
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpUtils instance;

    private final String baseUrl;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    /**
     * Synchronized so two threads making the first call cannot build two clients. The instance
     * then lasts for the process, so API_HOST is read only once.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    private HttpUtils() {
        String host = AppMetaHelper.getMetaString(CacheUtils.getContext(), "API_HOST");
        // Retrofit rejects a base URL without a trailing slash. The slash also keeps a separator
        // in jsonPost's plain baseUrl + path concatenation: a host ending in /v1 becomes /v1/
        // before api/ai/stream is appended.
        baseUrl = host.endsWith("/") ? host : host + "/";
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The token is read on each request, so a login or logout after the client was
                    // built applies to the next call; an empty token sends no header.
                    String token = CacheUtils.getLoginData().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new SyncCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson()))
                .build();
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A POST of body as JSON to path (relative to the backend's address).
     */
    public Request jsonPost(String path, Object body) {
        return new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, GsonUtil.toJson(body)))
                .build();
    }

    /**
     * Runs the call at once for service methods that return DataResponse.
     */
    static final class SyncCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit fall back to other adapters for methods with other
            // return types.
            if (getRawType(returnType) != DataResponse.class) {
                return null;
            }
            return new CallAdapter<DataResponse<?>, DataResponse<?>>() {
                @Override
                public Type responseType() {
                    return returnType;
                }

                @Override
                public DataResponse<?> adapt(Call<DataResponse<?>> call) {
                    try {
                        Response<DataResponse<?>> response = call.execute();
                        if (response.isSuccessful() && response.body() != null) {
                            return response.body();
                        }
                        // A non-2xx status or empty body becomes code -1 with the status in the
                        // message; a 502, for example, gives text ending in (502).
                        return DataResponse.error("服务器异常(" + response.code() + ")");
                    } catch (IOException | RuntimeException e) {
                        // RuntimeException is caught too, so a body the Gson converter cannot
                        // parse also comes back as this network error instead of being thrown to
                        // the caller.
                        return DataResponse.error("网络异常，请检查网络后重试");
                    }
                }
            };
        }
    }
}
