/*
 * Turns each remote backend operation into a static call that runs in the background and reports
 * back through a two-method callback. Each method asks the shared Api singleton for its request,
 * and all but appLogin first read the session token from ConfigUtil at call time. flatMap then
 * splits the wrapped ResultsData response: the status code "100000" lets a value through, and any
 * other code becomes an error whose message is the server's status text. The request runs on the
 * RxJava IO scheduler, and results arrive on the Android main thread through an RxProgress
 * subscriber, which forwards them to onRequestSuccess or onRequestFail. Nothing is returned to the
 * caller and ApiManager keeps no state between calls.
 */
package com.fennetix.ggguo.dispatch.manager;

import com.fennetix.ggguo.dispatch.https.Api;
import com.fennetix.ggguo.dispatch.https.RxProgress;
import com.fennetix.ggguo.dispatch.model.CouponTemp;
import com.fennetix.ggguo.dispatch.model.LoginBean;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.model.OrderInfo;
import com.fennetix.ggguo.dispatch.model.OrderListBean;
import com.fennetix.ggguo.dispatch.model.RouteBean;
import com.fennetix.ggguo.dispatch.model.VersionBean;
import com.fennetix.ggguo.dispatch.model.base.ResultsData;
import com.fennetix.ggguo.dispatch.util.ConfigUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Has only static methods and no fields. Each method starts its request as soon as it is called,
 * and calls may overlap because none waits for or cancels another.
 */
public class ApiManager {

    /**
     * Result sink shared by every request method. onRequestSuccess gets the value that passes the
     * status check and onRequestFail gets the error message, both after observeOn has moved
     * delivery to the main thread.
     */
    public interface ReadDataCallBack<T> {
        /**
         * Gets only the message text. Every caller in this class drops the numeric code that
         * RxProgress passes to onOverError, so all failures reach this method as a plain string.
         */
        void onRequestFail(String message);

        /**
         * What the value is depends on the method: the response payload, the status code string
         * itself, or a fixed literal string. Each method's comment says which.
         */
        void onRequestSuccess(T t);
    }

    /**
     * Signs in with a name and password and is the only method here that sends no stored token, so
     * it can run before one exists. On "100000" the LoginBean from the response goes to
     * onRequestSuccess. This class never writes the token that later calls read from ConfigUtil,
     * so saving whatever comes back is up to the caller.
     */
    public static void appLogin(String loginName, String loginPasswrod, ReadDataCallBack<LoginBean> readDataCallBack) {
        // The chain is built here and subscribed at its end; subscribeOn moves the subscription,
        // and with it the request, onto the IO scheduler.
        Api.Instance().mApiService
                .Login(loginName, loginPasswrod)
                .flatMap(new Function<ResultsData<LoginBean>, ObservableSource<LoginBean>>() {
                    // Unwraps ResultsData into either its payload or an error, so the subscriber
                    // sees a failing status on the same error path as any other failure. RxJava
                    // also sends any exception thrown inside apply down that error path.
                    @Override
                    public ObservableSource<LoginBean> apply(ResultsData<LoginBean> loginBeanResultsData) throws Exception {
                        // Exact string comparison with the literal "100000", so any other code,
                        // including a near match such as "100001", takes the error branch. Because
                        // equals is called on the returned code, a null status code throws inside
                        // apply and ends in onOverError.
                        if (loginBeanResultsData.getStatusCode().equals("100000")) {
                            // Observable.just rejects null in RxJava 2, so a success response
                            // whose data is null arrives as a NullPointerException error, not as
                            // onRequestSuccess(null).
                            return Observable.just(loginBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(loginBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<LoginBean>() {
                    // Runs on the main thread because of observeOn. The null check lets callers
                    // pass no callback and ignore the result.
                    @Override
                    protected void onOverNext(LoginBean loginBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(loginBean);
                    }

                    // Only msg is forwarded; the code argument is discarded here and in every
                    // other method.
                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    // The Disposable is not stored, so the request cannot be cancelled through
                    // this class, and the callback runs whenever the response arrives, whatever
                    // the caller's lifecycle.
                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends only the stored token, with no credentials. Like appLogin, it passes the LoginBean
     * payload to onRequestSuccess when the code is "100000".
     */
    public static void autoLogin(ReadDataCallBack<LoginBean> readDataCallBack) {
        Api.Instance()
                .mApiService
                .AutoLogin(ConfigUtil.getInstance().getString(ConfigUtil.tokenId))
                .flatMap(new Function<ResultsData<LoginBean>, ObservableSource<LoginBean>>() {
                    @Override
                    public ObservableSource<LoginBean> apply(ResultsData<LoginBean> loginBeanResultsData) throws Exception {
                        if (loginBeanResultsData.getStatusCode().equals("100000")) {
                            return Observable.just(loginBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(loginBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<LoginBean>() {
                    @Override
                    protected void onOverNext(LoginBean loginBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(loginBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends the stored token to the logout endpoint. This class does not clear the stored token
     * afterwards, so any local sign-out state is handled elsewhere.
     */
    public static void logOut(ReadDataCallBack<String> readDataCallBack) {
        Api
                .Instance()
                .mApiService
                .LogOut(ConfigUtil.getInstance().getString(ConfigUtil.tokenId))
                .flatMap(new Function<ResultsData<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ResultsData<String> data) throws Exception {
                        if (data.getStatusCode().equals("100000")) {
                            // The response payload is never read; on success the callback gets
                            // this fixed literal, so ResultsData<String> is used only for its
                            // status fields.
                            return Observable.just("成功");
                        } else
                            return Observable.error(new Throwable(data.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String string) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(string);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Fetches a page of OrderListBean entries for the current token. pageNo and pageSize are
     * passed on as strings with no parsing or range check, so checking them is left to the server.
     */
    public static void getOrderList(String pageNo, String pageSize, ReadDataCallBack<List<OrderListBean>> readDataCallBack) {
        Api.Instance().mApiService
                .GetOrderList(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), pageNo, pageSize)
                .flatMap(orderListBean -> {
                    if (orderListBean.getStatusCode().equals("100000")) {
                        // A success response whose list is null fails here through
                        // Observable.just, so callers see onRequestFail, not an empty or null
                        // list.
                        return Observable.just(orderListBean.getData());
                    } else
                        return Observable.error(new Throwable(orderListBean.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<List<OrderListBean>>() {
                    @Override
                    protected void onOverNext(List<OrderListBean> orderListBeans) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderListBeans);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends a start and end time after the token, unchanged, so their format and order must match
     * what the server expects. Unlike logOut, the callback gets the String payload from the
     * response itself.
     */
    public static void getOrderCollect(String startTime, String endTime, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance().mApiService
                .GetOrderCollect(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), startTime, endTime)
                .flatMap(new Function<ResultsData<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ResultsData<String> data) throws Exception {
                        if (data.getStatusCode().equals("100000")) {
                            return Observable.just(data.getData());
                        } else
                            return Observable.error(new Throwable(data.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String s) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(s);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Loads an OrderDetailsBean by orderId. getFirstCheck, getSecondCheckRefresh and
     * getSecondCheckConfirm return the same bean type, so a caller can send all four results
     * through the same handling.
     */
    public static void getOrderDetailInfo(String orderId, ReadDataCallBack<OrderDetailsBean> readDataCallBack) {
        Api.Instance().mApiService
                .GetOrderDetailInfo(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderId)
                .flatMap(new Function<ResultsData<OrderDetailsBean>, ObservableSource<OrderDetailsBean>>() {
                    @Override
                    public ObservableSource<OrderDetailsBean> apply(ResultsData<OrderDetailsBean> orderDetailsBeanResultsData) throws Exception {
                        if (orderDetailsBeanResultsData.getStatusCode().equals("100000")) {
                            return Observable.just(orderDetailsBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(orderDetailsBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<OrderDetailsBean>() {
                    @Override
                    protected void onOverNext(OrderDetailsBean orderDetailsBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderDetailsBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends an orderId with a checkCode and, on success, returns the OrderDetailsBean from the
     * response. Nothing here enforces an order between this call and the second-check methods; any
     * required sequence is up to the caller and the server.
     */
    public static void getFirstCheck(String orderId, String checkCode, ReadDataCallBack<OrderDetailsBean> readDataCallBack) {
        Api.Instance().mApiService
                .FirstCheck(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderId, checkCode)
                .flatMap(new Function<ResultsData<OrderDetailsBean>, ObservableSource<OrderDetailsBean>>() {
                    @Override
                    public ObservableSource<OrderDetailsBean> apply(ResultsData<OrderDetailsBean> orderDetailsBeanResultsData) throws Exception {
                        if (orderDetailsBeanResultsData.getStatusCode().equals("100000")) {
                            return Observable.just(orderDetailsBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(orderDetailsBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<OrderDetailsBean>() {
                    @Override
                    protected void onOverNext(OrderDetailsBean orderDetailsBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderDetailsBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends four strings after the token, by position: orderId, checkCode, checkStatus,
     * checkRemark. Swapping two of these String arguments still compiles but sends the wrong
     * values, so keep call sites in this order.
     */
    public static void getSecondCheckRefresh(String orderId, String checkCode, String checkStatus, String checkRemark, ReadDataCallBack<OrderDetailsBean> readDataCallBack) {
        Api.Instance().mApiService
                .SecondCheckRefresh(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderId, checkCode, checkStatus, checkRemark)
                .flatMap(new Function<ResultsData<OrderDetailsBean>, ObservableSource<OrderDetailsBean>>() {
                    @Override
                    public ObservableSource<OrderDetailsBean> apply(ResultsData<OrderDetailsBean> orderDetailsBeanResultsData) throws Exception {
                        if (orderDetailsBeanResultsData.getStatusCode().equals("100000")) {
                            return Observable.just(orderDetailsBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(orderDetailsBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<OrderDetailsBean>() {
                    @Override
                    protected void onOverNext(OrderDetailsBean orderDetailsBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderDetailsBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends only the token and orderId and carries no check data. The OrderDetailsBean payload is
     * returned on success, as in the methods above.
     */
    public static void getSecondCheckConfirm(String orderId, ReadDataCallBack<OrderDetailsBean> readDataCallBack) {
        Api.Instance().mApiService
                .SecondCheckConfirm(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderId)
                .flatMap(new Function<ResultsData<OrderDetailsBean>, ObservableSource<OrderDetailsBean>>() {
                    @Override
                    public ObservableSource<OrderDetailsBean> apply(ResultsData<OrderDetailsBean> orderDetailsBeanResultsData) throws Exception {
                        if (orderDetailsBeanResultsData.getStatusCode().equals("100000")) {
                            return Observable.just(orderDetailsBeanResultsData.getData());
                        } else
                            return Observable.error(new Throwable(orderDetailsBeanResultsData.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<OrderDetailsBean>() {
                    @Override
                    protected void onOverNext(OrderDetailsBean orderDetailsBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderDetailsBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends orderNo and qRCode after the token. As in logOut, success is reported with the fixed
     * literal, not response data, so the callback gets nothing beyond pass or fail.
     */
    public static void checkQRCode(String orderNo, String qRCode, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance().mApiService
                .CheckQRCode(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderNo, qRCode)
                .flatMap(new Function<ResultsData<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ResultsData<String> data) throws Exception {
                        if (data.getStatusCode().equals("100000")) {
                            return Observable.just("成功");
                        } else
                            return Observable.error(new Throwable(data.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String string) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(string);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Takes the same arguments and reports results the same way as checkQRCode, but calls the
     * ClearQRCode endpoint.
     */
    public static void clearQRCode(String orderNo, String qRCode, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance().mApiService
                .ClearQRCode(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderNo, qRCode)
                .flatMap(new Function<ResultsData<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ResultsData<String> data) throws Exception {
                        if (data.getStatusCode().equals("100000")) {
                            return Observable.just("成功");
                        } else
                            return Observable.error(new Throwable(data.getStatusStr()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String string) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(string);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Asks for RouteBean entries by routeType and a time window; the three filter strings reach
     * the server unchanged after the token. A success response with a null list becomes an error,
     * not an empty list, so callers that want an empty state must handle that failure.
     */
    public static void getRoute(String routeType, String startTime, String endTime, ReadDataCallBack<List<RouteBean>> readDataCallBack) {
        Api.Instance().mApiService
                .GetRoute(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), routeType, startTime, endTime)
                .flatMap(listResultsData -> {
                    if (listResultsData.getStatusCode().equals("100000")) {
                        return Observable.just(listResultsData.getData());
                    } else
                        return Observable.error(new Throwable(listResultsData.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<List<RouteBean>>() {
                    @Override
                    protected void onOverNext(List<RouteBean> routeBeans) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(routeBeans);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Passes the old, new and confirmation passwords straight through. Nothing here checks that
     * newPassword equals confirmPassword, so that comparison is left to the caller or the server.
     */
    public static void UpdatePwd(String oldPassword, String newPassword, String confirmPassword, ReadDataCallBack<LoginBean> readDataCallBack) {

        Api.Instance()
                .mApiService
                .UpdatePwd(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), oldPassword, newPassword, confirmPassword)
                .flatMap(updatePwdBeanResultsList -> {
                    if (updatePwdBeanResultsList.getStatusCode().equals("100000")) {
                        // The LoginBean here is this endpoint's payload; this class does not store
                        // it or any token inside it.
                        return Observable.just(updatePwdBeanResultsList.getData());
                    } else
                        return Observable.error(new Throwable(updatePwdBeanResultsList.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<LoginBean>() {
                    @Override
                    protected void onOverNext(LoginBean loginBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(loginBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * The argument order differs from the other methods: autoCode comes before the token, then
     * orderNo, amount and remark. amount is a String passed on as given, with no parsing or
     * rounding here.
     */
    public static void MerchantScanPay(String autoCode, String orderNo, String amount, String remark, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance()
                .mApiService
                .MerchantScanPay(autoCode, ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderNo, amount, remark)
                .flatMap(merchantScanPayResultsData -> {
                    if (merchantScanPayResultsData.getStatusCode().equals("100000")) {
                        // Emits the status code instead of the payload. This branch runs only when
                        // the code equals "100000", so onRequestSuccess always gets exactly
                        // "100000" and learns nothing else.
                        return Observable.just(merchantScanPayResultsData.getStatusCode());
                    } else
                        return Observable.error(new Throwable(merchantScanPayResultsData.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String s) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(s);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Long.valueOf runs while the chain is being built, before any Observable exists. So a
     * non-numeric, empty or null orderNo throws NumberFormatException straight to the caller and
     * no request is sent. For example, "12345" becomes 12345L and the request goes ahead, but
     * "A12" throws on the calling thread and never reaches onRequestFail.
     */
    public static void CashPayment(String orderNo, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance()
                .mApiService
                .CashPayment(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), Long.valueOf(orderNo))
                .flatMap(cashPaymentResultsData -> {
                    if (cashPaymentResultsData.getStatusCode().equals("100000")) {
                        // Same as MerchantScanPay: the payload is ignored and the only code that
                        // can reach this line, "100000", is emitted.
                        return Observable.just(cashPaymentResultsData.getStatusCode());
                    } else
                        return Observable.error(new Throwable(cashPaymentResultsData.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String s) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(s);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Uses the same Long conversion as CashPayment, so the same NumberFormatException is thrown to
     * the caller for a bad orderNo. It returns an OrderInfo, a different type from
     * getOrderDetailInfo's OrderDetailsBean, and is keyed by order number, not orderId.
     */
    public static void GetOrderDetail(String orderNo, ReadDataCallBack<OrderInfo> readDataCallBack) {
        Api.Instance()
                .mApiService
                .GetOrderDetail(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), Long.valueOf(orderNo))
                .flatMap(orderInfoResultsData -> {
                    if (orderInfoResultsData.getStatusCode().equals("100000")) {
                        return Observable.just(orderInfoResultsData.getData());
                    } else
                        return Observable.error(new Throwable(orderInfoResultsData.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<OrderInfo>() {
                    @Override
                    protected void onOverNext(OrderInfo orderInfo) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(orderInfo);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Here orderNo goes to the server as a String, unlike CashPayment and GetOrderDetail, so
     * nothing checks locally that it is a number. The CouponTemp list from the response is passed
     * on as is, and a null list becomes an error through Observable.just.
     */
    public static void CouponList(String orderNo, ReadDataCallBack<List<CouponTemp>> readDataCallBack) {
        Api.Instance()
                .mApiService
                .CouponList(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), orderNo)
                .flatMap(couponListResultsList -> {
                    if (couponListResultsList.getStatusCode().equals("100000")) {
                        return Observable.just(couponListResultsList.getData());
                    } else
                        return Observable.error(new Throwable(couponListResultsList.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<List<CouponTemp>>() {
                    @Override
                    protected void onOverNext(List<CouponTemp> couponListBeans) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(couponListBeans);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends couponId, orderNo, amount and payMode after the token, in that order. Like
     * MerchantScanPay, it reports success with the status code, not the payload.
     */
    public static void UsedCoupon(String couponId, String orderNo, String amount, String payMode, ReadDataCallBack<String> readDataCallBack) {
        Api.Instance()
                .mApiService
                .UsedCoupon(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), couponId, orderNo, amount, payMode)
                .flatMap(usedCouponBeanResultsData -> {
                    if (usedCouponBeanResultsData.getStatusCode().equals("100000")) {
                        return Observable.just(usedCouponBeanResultsData.getStatusCode());
                    } else
                        return Observable.error(new Throwable(usedCouponBeanResultsData.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<String>() {
                    @Override
                    protected void onOverNext(String s) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(s);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Sends the token and the fixed literal "Android_DS" as the second argument, so every call
     * asks with the same value. The VersionBean payload goes to the callback. The token is read
     * and sent even if none is stored, so whether that works without a session depends on the
     * server.
     */
    public static void VersionCheck(ReadDataCallBack<VersionBean> readDataCallBack) {
        Api.Instance()
                .mApiService
                .VersionCheck(ConfigUtil.getInstance().getString(ConfigUtil.tokenId), "Android_DS")
                .flatMap(appVersionBeanResultsList -> {
                    if (appVersionBeanResultsList.getStatusCode().equals("100000")) {
                        return Observable.just(appVersionBeanResultsList.getData());
                    } else
                        return Observable.error(new Throwable(appVersionBeanResultsList.getStatusStr()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxProgress<VersionBean>() {
                    @Override
                    protected void onOverNext(VersionBean versionBean) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestSuccess(versionBean);
                    }

                    @Override
                    protected void onOverError(int code, String msg) {
                        if (readDataCallBack != null)
                            readDataCallBack.onRequestFail(msg);
                    }

                    @Override
                    protected void onOverSubscribe(Disposable disposable) {

                    }
                });
    }


}
