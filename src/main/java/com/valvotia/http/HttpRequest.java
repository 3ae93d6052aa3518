package com.valvotia.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * What HttpClient.send needs for one call. Method: 0 GET, 1 form POST, 2 POST map body,
 * 3 POST list body, 4 multipart upload.
 */
public class HttpRequest {
    /**
     * One of the codes 0 to 4 listed above.
     */
    private int method;
    private String url;
    /**
     * The collections start empty, never null, and the getters return them as they are, so callers
     * fill them in place.
     */
    private Map<String, Object> headers = new HashMap<>();
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> bodys = new HashMap<>();
    private List<Object> bodysList = new ArrayList<>();
    private List<MultipartBody.Part> parts = new ArrayList<>();

    /**
     * Reached only through the factories; requestPostBody gives method 2.
     */
    private HttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * A POST whose body is the map filled through putBody.
     */
    public static HttpRequest requestPostBody(String url) {
        return new HttpRequest(2, url);
    }

    public void putBody(String key, Object value) {
        // Putting the same key again replaces the earlier value.
        bodys.put(key, value);
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getBodys() {
        return bodys;
    }

    public List<Object> getBodysList() {
        return bodysList;
    }

    public List<MultipartBody.Part> getParts() {
        return parts;
    }
}
