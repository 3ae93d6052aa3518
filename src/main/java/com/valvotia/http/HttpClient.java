/*
 * Sends HTTP requests described by HttpRequest objects through one shared Retrofit client and
 * hands the decoded reply to an HttpResponseListener. getInstance builds that client lazily. The
 * constructor sets 30-second timeouts and connection retry on OkHttp, prepares a Gson converter,
 * and calls init with a default base URL. init can be called again to rebuild Retrofit for another
 * base URL while keeping the same OkHttp client and converter. send picks an HttpService endpoint
 * from the request's method code, and handleNetDataCallback enqueues it and converts the body or
 * reports the failure.
 */
package com.valvotia.http;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public final class HttpClient {
    /**
     * volatile makes the fully built instance visible to threads that pass the unsynchronized
     * first check in getInstance.
     */
    private static volatile HttpClient instance;
    /**
     * Replaced by each init call; send reads it per request, so requests issued after init use the
     * new base URL.
     */
    private Retrofit mRetrofit;
    private OkHttpClient mClient;
    private Converter.Factory mConverterFactory;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two clients.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        //错误重连
        builder.retryOnConnectionFailure(true);

        mClient = builder.build();
        mConverterFactory = GsonConverterFactory.create();

        // A default base URL is set here so send works even if init is never called.
        init("http://203.0.113.10:8888");
    }

    public void init(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .addConverterFactory(mConverterFactory)
                .build();
    }

    public <T> void send(HttpRequest httpRequest, final HttpResponseListener<T> responseListener) {
        // A null request returns quietly, so the listener gets no callback at all.
        if (mRetrofit == null || httpRequest == null) {
            return;
        }
        // Retrofit builds a fresh proxy for the interface on each send.
        HttpService httpService = mRetrofit.create(HttpService.class);
        // 0: GET, 1: form POST, 2: POST map body, 3: POST list body, 4: multipart upload
        if (httpRequest.getMethod() == 0) {
            // The cast through raw Map only changes the static type so the headers fit the
            // String-valued @HeaderMap; the entries themselves are not converted.
            Call<ResponseBody> responseBodyCall = httpService.get(httpRequest.getUrl()
                    , (Map<String, String>) (Map) httpRequest.getHeaders(), httpRequest.getParams());
            handleNetDataCallback(responseBodyCall, responseListener);
        } else if (httpRequest.getMethod() == 1) {
            // Code 1 sends params as URL-encoded form fields, while codes 2 and 3 put params in
            // the query string and let Gson serialize the map or list body.
            Call<ResponseBody> postCall = httpService.post(httpRequest.getUrl()
                    , (Map<String, String>) (Map) httpRequest.getHeaders(), httpRequest.getParams());
            handleNetDataCallback(postCall, responseListener);
        } else if (httpRequest.getMethod() == 2) {
            Call<ResponseBody> postCall = httpService.post(httpRequest.getUrl()
                    , (Map<String, String>) (Map) httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getBodys());
            handleNetDataCallback(postCall, responseListener);
        } else if (httpRequest.getMethod() == 3) {
            Call<ResponseBody> postCall = httpService.post(httpRequest.getUrl()
                    , (Map<String, String>) (Map) httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getBodysList());
            handleNetDataCallback(postCall, responseListener);
        } else if (httpRequest.getMethod() == 4) {
            // No cast is needed here because postUpload declares its header map with Object
            // values.
            Call<ResponseBody> postCall = httpService.postUpload(httpRequest.getUrl()
                    , httpRequest.getHeaders(), httpRequest.getParams(), httpRequest.getParts());
            handleNetDataCallback(postCall, responseListener);
        }
    }

    private <T> void handleNetDataCallback(Call<ResponseBody> call, final HttpResponseListener<T> responseListener) {
        // enqueue runs the call on OkHttp's threads, and on Android Retrofit delivers onResponse
        // and onFailure on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (responseListener != null) {
                    try {
                        // Any exception while reading or parsing the body lands in the catch below
                        // and is reported as a failure.
                        String result = response.body().string();
                        // The listener's declared type decides decoding: for String the raw text
                        // such as {"a":1} is delivered as-is, and any other type is parsed by Gson
                        // into that type.
                        if (!String.class.equals(responseListener.getType())) {
                            Gson gson = new Gson();
                            T t = gson.fromJson(result, responseListener.getType());
                            Headers headers = response.headers();
                            responseListener.onResponse(t, headers);
                        } else {
                            Headers headers = response.headers();
                            // The unchecked cast holds because T is String in this branch.
                            responseListener.onResponse((T) result, headers);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseListener.onFailure(call, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (responseListener != null) {
                    // Transport errors such as timeouts or refused connections arrive here rather
                    // than in onResponse.
                    responseListener.onFailure(call, t);
                }
            }
        });
    }

    public interface HttpService {
        @POST
        @FormUrlEncoded
        Call<ResponseBody> post(@Url String path, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> args);

        /**
         * These two overloads differ only in body type; Gson writes the map as a JSON object and
         * the list as a JSON array.
         */
        @POST
        Call<ResponseBody> post(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> args, @Body Map<String, Object> body);

        @POST
        Call<ResponseBody> post(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> args, @Body List<Object> body);

        @POST
        @Multipart
        Call<ResponseBody> postUpload(@Url String path, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> args, @Part List<MultipartBody.Part> body);

        @GET
        Call<ResponseBody> get(@Url String path, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> args);
    }
}
