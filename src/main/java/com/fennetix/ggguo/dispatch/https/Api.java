/*
 * Builds the app's Retrofit clients on one OkHttp client with 20-second read and connect timeouts.
 * mApiService parses JSON with Gson and mApiXmlService parses XML; both expose the ApiService
 * methods as RxJava2 Observables. Instance() creates a singleton with the default base URL on
 * first use, and Instance(url) always replaces it with one for the given URL. initApi drops the
 * singleton so the next Instance() call rebuilds it.
 */
package com.fennetix.ggguo.dispatch.https;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class Api {

    private static final String CACHE_PATH = "cache";// 缓存路径
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";// 时间格式化模板
    public ApiService mApiService;
    public ApiService mApiXmlService;
    private static Api mInstance;

    public synchronized static Api Instance() {

        if (mInstance == null) {
            // The empty url makes the constructor fall back to the default base address.
            mInstance = new Api("");
        }

        return mInstance;
    }

    public synchronized static Api Instance(String url) {
        mInstance = new Api(url);
        return mInstance;
    }

    /**
     * Clears the shared static instance; any later Instance() call builds a new Api.
     */
    public void initApi() {
        mInstance = null;
    }

    private Api(String url) {
        File cacheFile = new File(MyApplication.Instance().getCacheDir(), CACHE_PATH);// 获取缓存路径
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);// 指定缓存路径，缓存大小50Mb
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                //设置出现错误进行重新连接。
                .retryOnConnectionFailure(true)
                .build();
        mOkHttpClient.newBuilder().proxy(Proxy.NO_PROXY);
        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)// 时间转化为特定格式
                .serializeNulls()// 序列化空对象
                .create();
        Retrofit retrofitXml;
        // A null or empty url selects the default address. Retrofit throws for a base URL that
        // does not end in '/', and the catch below only prints that error, which leaves both
        // service fields null.
        String baseUrl = url == null || url.isEmpty() ? "http://dispatch-api.example/" : url;
        try {
            ConfigUtil.getInstance();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))// 设置GSON解析数据
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())// RxJava2 回调适配
                    .baseUrl(baseUrl)
                    .build();
            mApiService = retrofit.create(ApiService.class);
            ConfigUtil.getInstance();
            retrofitXml = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .addConverterFactory(SimpleXmlConverterFactory.create())// 设置XML解析数据
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())// RxJava2 回调适配
                    .baseUrl(baseUrl)
                    .build();
            mApiXmlService = retrofitXml.create(ApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
