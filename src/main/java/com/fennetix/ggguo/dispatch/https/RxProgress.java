/*
 * Adapts an RxJava Observer so subclasses receive the subscription, items and errors through three
 * abstract hooks. Every error is reduced to an int status plus a message. onSubscribe and onNext
 * pass straight through, onError prints the trace and classifies the throwable, and onComplete
 * does nothing.
 */
package com.fennetix.ggguo.dispatch.https;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class RxProgress<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onOverSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        onOverNext(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Timeouts are tested first and reported as NET_TIMEOUT; any throwable that matches no
        // branch falls to NET_ERROR.
        if ((e instanceof TimeoutException) || (e instanceof SocketTimeoutException)) {
            onOverError(RxException.NET_TIMEOUT, "服务器异常");
        } else if (e instanceof RxException) {
            RxException exception = (RxException) e;
            onOverError(exception.getErrorCode(), exception.getMessage());
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // HTTP failures pass the raw status code, so a 404 arrives as status 404, equal to
            // Address_404.
            onOverError(httpException.code(), "HTTP访问错误(" + httpException.code() + ")");
        } else if (e instanceof ConnectException) {
            onOverError(RxException.NET_BREAK, "网络连接异常");
        } else {
            // The throwable's own message is forwarded here and may be null.
            onOverError(RxException.NET_ERROR, e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onOverError(int status, String msg);

    protected abstract void onOverSubscribe(Disposable d);

    protected abstract void onOverNext(T t);

}
