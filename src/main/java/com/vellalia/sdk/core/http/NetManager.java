/*
 * Runs HTTP requests through one shared OkHttpClient, kept in a lazily created singleton, with GET
 * requests taking query parameters and POST requests taking a form or JSON body. Each request
 * method builds a Request, adds optional headers through addHeaders and enqueues it
 * asynchronously, and returns the Call at once. OkHttp reports back on its own worker thread. A
 * 2xx body is read as a string and goes to successCallBack. Network errors and non-2xx replies go
 * to failedCallBack. Both post to a main-looper Handler, so ReqCallBack methods run on the main
 * thread.
 */
package com.vellalia.sdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Description: 网络请求 封装
 */
public class NetManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NetManager mInstance;

    /**
     * 网络请求进行回调
     *
     * @param <T> 传递的数据类型
     */
    public interface ReqCallBack<T> {
        /**
         * 请求失败
         *
         * @param errorMsg 失败的错误信息
         */
        void onReqFailed(String errorMsg);

        /**
         * 请求成功
         *
         * @param data 返回的数据
         */
        void onReqSuccess(T data);
    }

    /**
     * Shared by every request made through this singleton, so all calls use the same 15-second
     * timeouts and connection pool.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper of the context given at construction, and used only to move result
     * delivery onto the main thread.
     */
    private Handler okHttpHandler;

    private NetManager(Context context) {
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        okHttpHandler = new Handler(context.getMainLooper());
    }

    /**
     * 获取单例引用
     */
    public static NetManager getInstance(Context context) {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (NetManager.class) {
                if (mInstance == null) {
                    // Only the application context is kept, so no Activity is held, and the
                    // context passed on any later call is ignored.
                    mInstance = new NetManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * GET请求
     */
    public <T> Call doGet(String reqUrl, HashMap<String, String> parameters, final ReqCallBack<T> callBack) {

        if (null != parameters) {
            StringBuffer param = new StringBuffer(reqUrl);
            param.append('?');
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                param.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append('&');
            }
            // With an empty but non-null map no '&' was added, so this removes the '?' instead and
            // the URL comes back unchanged.
            param.deleteCharAt(param.length() - 1);  //删除最后一个&
            reqUrl = param.toString();
        }
        Request request = new Request.Builder().url(reqUrl).build();
        Call call = mOkHttpClient.newCall(request);
        // This returns at once, and the Callback runs later on an OkHttp worker thread rather than
        // the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                failedCallBack(e.getMessage(), callBack);
            }

            // The body string is cast to T unchecked, so only a ReqCallBack<String> receives a
            // value of its declared type.
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so this path needs no
                // separate close.
                if (response.isSuccessful()) {
                    //请求成功
                    String resultStr = response.body().string();
                    successCallBack((T) resultStr, callBack);
                } else {
                    //请求失败
                    response.close();
                    // For a non-2xx status the body is closed unread. The error text is the
                    // Response's toString, which holds the status code, message and URL, not the
                    // server's body.
                    failedCallBack(response.toString(), callBack);
                }
            }
        });
        return call;
    }

    /**
     * GET请求
     */
    public <T> Call doGet(String reqUrl, HashMap<String, String> parameters, HashMap<String, String> requestHeader, final ReqCallBack<T> callBack) {

        // Builds the query string exactly as the three-argument doGet does, including removing the
        // '?' for an empty map.
        if (null != parameters) {
            StringBuffer param = new StringBuffer(reqUrl);
            param.append('?');
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                param.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append('&');
            }
            param.deleteCharAt(param.length() - 1);  //删除最后一个&
            reqUrl = param.toString();
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (null != requestHeader) {
            Headers headers = addHeaders(requestHeader);
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.url(reqUrl).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                failedCallBack(e.getMessage(), callBack);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //请求成功
                    String resultStr = response.body().string();
                    successCallBack((T) resultStr, callBack);
                } else {
                    //请求失败
                    response.close();
                    failedCallBack(response.toString(), callBack);
                }
            }
        });
        return call;
    }

    /**
     * doPostWithForm
     *
     * @return Call
     */
    public <T> Call doPostWithForm(String url, Map<String, String> parameters,
                                   HashMap<String, String> header, final ReqCallBack<T> callback) {
        //拼接参数到form表格里面
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // parameters must not be null, since it is iterated directly. Each entry becomes one field
        // of an application/x-www-form-urlencoded body.
        for (String key : parameters.keySet()) {
            formBodyBuilder.add(key, parameters.get(key));
        }
        FormBody formBody = formBodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        if (null != header) {
            Headers headers = addHeaders(header);
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.url(url).post(formBody).build();

        printHeadsAndBody(url, request);

        Call call = mOkHttpClient.newCall(request);
        //发起请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                failedCallBack(e.getMessage(), callback);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //请求成功
                    String resultStr = response.body().string();
                    successCallBack((T) resultStr, callback);
                } else {
                    //请求失败
                    response.close();
                    failedCallBack(response.toString(), callback);
                }
            }
        });
        return call;
    }

    /**
     * doPostWithJson
     *
     * @return Call
     */
    public <T> Call doPostWithJson(String reqUrl, String jsonStr, HashMap<String, String> header, final ReqCallBack<T> callback) {
        // The JSON string is sent as given, encoded as UTF-8 per the declared charset, with no
        // validation here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        Request.Builder requestBuilder = new Request.Builder();
        if (null != header) {
            Headers headers = addHeaders(header);
            requestBuilder.headers(headers);
        }
        Request request = requestBuilder.url(reqUrl).post(requestBody).build();

        printHeadsAndBody(reqUrl, request);

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                failedCallBack(e.getMessage(), callback);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //请求成功
                    String resultStr = response.body().string();
                    successCallBack((T) resultStr, callback);
                } else {
                    //请求失败
                    response.close();
                    failedCallBack(response.toString(), callback);
                }
            }
        });
        return call;
    }

    /**
     * Turns the map into OkHttp Headers. A null or empty value becomes an empty string, so the key
     * is still added. Each value is URL-encoded and then decoded as UTF-8 before it is added, and
     * a key whose value throws UnsupportedEncodingException is printed and skipped.
     */
    private Headers addHeaders(HashMap<String, String> header) {
        Headers.Builder builder = new Headers.Builder();
        for (String key : header.keySet()) {
            try {
                String value = header.get(key);
                if (TextUtils.isEmpty(value)) value = "";
                value = URLEncoder.encode(value, "utf-8");
                // Headers.Builder throws IllegalArgumentException for characters it does not allow
                // in a name or value. This catch does not handle that exception, so it reaches the
                // request method's caller before anything is enqueued.
                builder.add(key, URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /**
     * Called only from the two POST methods, whose requests carry a body, so copy.body() is not
     * null here. It formats each header as "[name , value]" on its own line and writes a copy of
     * the body into an in-memory Buffer. An IOException from that write is printed, and the
     * request still goes ahead.
     */
    private void printHeadsAndBody(String url, Request request) {
        Headers headers = request.headers();
        int size = headers.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append("[").append(headers.name(i)).append(" , ").append(headers.value(i)).append("]").append("\n");
        }
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调请求成功得到的数据
     *
     * @param result  请求成功得到的结果数据
     * @param <T>     请求结果
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        // The Runnable is queued on the main looper, so onReqSuccess runs on the main thread after
        // the OkHttp thread has moved on.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed: the request still runs and its result is dropped
                // here.
                if (null != callBack) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }

    /**
     * 回调请求失败
     *
     * @param errorMsg  失败结果数据
     * @param <T>       请求结果
     */
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        // Makes the same main-thread hop for both failure kinds. errorMsg may be null when the
        // IOException has no message.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callBack) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }
}
