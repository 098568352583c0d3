/*
 * Downloads a file as a stream and saves it to disk. The constructor adds a DownloadInterceptor
 * carrying the caller's DownloadListener to a dedicated OkHttp client, so the listener can receive
 * progress. download() fetches the address through ApiService.updateApp, writes the body to the
 * given path on a computation thread, and then delivers the body or an error on the main thread.
 * The base URL is fixed because the @Url argument of updateApp supplies the real address.
 */
package com.fennetix.ggguo.dispatch.https;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fennetix.ggguo.dispatch.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiDownLoad {
    private ApiService mApiService;

    public ApiDownLoad(DownloadListener listener, String url) {
        DownloadInterceptor downloadInterceptor =
                new DownloadInterceptor(listener);

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")// 时间转化为特定格式
                .serializeNulls()// 序列化空对象
                .create();

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                //设置出现错误进行重新连接。
                .retryOnConnectionFailure(true)
                .addInterceptor(downloadInterceptor)
                .build();
        mApiService = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))// 设置GSON解析数据
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())// RxJava2 回调适配
                .baseUrl("http://dispatch-api.example/")
                .build()
                .create(ApiService.class);
    }

    /**
     * Nothing is requested until the returned Observable is subscribed to; the request then runs
     * on an io thread.
     */
    public Observable<ResponseBody> download(String url, final String path) {
        return mApiService.updateApp(url)
                .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
                .observeOn(Schedulers.computation())//请求完成后在computation线程中执行保存为文件的操作
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody responseBody) throws Exception {
                        // When FileUtil.saveResponseBody returns false, the stream emits an error
                        // instead of the body, so subscribers get onError and never onNext.
                        return FileUtil.saveResponseBody(responseBody, path) ?
                                //如果文件写入成功
                                Observable.just(responseBody) :
                                //如果文件写入失败
                                Observable.error(new Throwable("下载异常"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());//回调在主线程中处理
    }
}
