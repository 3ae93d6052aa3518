package com.valvotia.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Result of HttpClient.send. The reply is turned into T, the type argument the anonymous
 * subclass gives, or handed over as text when T is String.
 */
public abstract class HttpResponseListener<T> {

    public abstract void onResponse(T data, Headers headers);

    public abstract void onFailure(Call<ResponseBody> call, Throwable throwable);

    public Type getType() {
        // Needs a direct subclass with a concrete argument, such as new
        // HttpResponseListener<String>() {}; a raw subclass fails this cast.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
