/*
 * Declares the dispatch backend endpoints for Retrofit. Api turns this interface into JSON and XML
 * clients, and ApiDownLoad turns it into a streaming downloader. Almost every call is a POST with
 * its parameters in the query string, and most take tokenId, the session value that Login and
 * AutoLogin return inside LoginBean. Responses arrive as RxJava2 Observables wrapped in
 * ResultsData, ResultsList, ResultsListToPagination or ResultsDataWithoutData, so no request is
 * sent until subscription.
 */
package com.fennetix.ggguo.dispatch.https;

import com.fennetix.ggguo.dispatch.model.CouponTemp;
import com.fennetix.ggguo.dispatch.model.LoginBean;
import com.fennetix.ggguo.dispatch.model.OrderDetailsBean;
import com.fennetix.ggguo.dispatch.model.OrderInfo;
import com.fennetix.ggguo.dispatch.model.OrderListBean;
import com.fennetix.ggguo.dispatch.model.ResultsDataWithoutData;
import com.fennetix.ggguo.dispatch.model.RouteBean;
import com.fennetix.ggguo.dispatch.model.VersionBean;
import com.fennetix.ggguo.dispatch.model.base.ResultsData;
import com.fennetix.ggguo.dispatch.model.base.ResultsList;
import com.fennetix.ggguo.dispatch.model.base.ResultsListToPagination;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 登录
     * mobile 手机号，passwd 密码
     */
    @POST("dispatch/login2")
    Observable<ResultsData<LoginBean>> Login(@Query("mobile") String mobile,
                                             @Query("passwd") String passwd);


    /**
     * 自动登录
     *
     * @param tokenId tokenId
     */
    @POST("dispatch/autoLogin2")
    Observable<ResultsData<LoginBean>> AutoLogin(@Query("tokenId") String tokenId);

    /**
     * 修改密码
     *
     * @param tokenId         tokenId
     * @param oldPassword     原密码
     * @param newPassword     新密码
     * @param confirmPassword 新密码确认
     */
    @POST("dispatch/updatepasswd")
    Observable<ResultsData<LoginBean>> UpdatePwd(@Query("tokenId") String tokenId,
                                                 @Query("oldPassword") String oldPassword,
                                                 @Query("newPassword") String newPassword,
                                                 @Query("confirmPassword") String confirmPassword);


    /**
     * 退出登录
     *
     * @param tokenId tokenId
     */
    @POST("dispatch/logout")
    Observable<ResultsData<String>> LogOut(@Query("tokenId") String tokenId);


    //获取订单详情
    @POST("order/detail")
    Observable<ResultsData<OrderDetailsBean>> GetOrderDetailInfo(@Query("tokenId") String tokenId,
                                                                 @Query("orderInfoId") String orderInfoId);

    //验证扫码添加商品
    @POST("order/check/qrcode")
    Observable<ResultsData<String>> CheckQRCode(@Query("tokenId") String tokenId,
                                                @Query("orderInfoId") String orderInfoId,
                                                @Query("qrCode") String qrCode);

    //验证完成
    @POST("order/first/check")
    Observable<ResultsData<OrderDetailsBean>> FirstCheck(@Query("tokenId") String tokenId,
                                                         @Query("orderInfoId") String orderInfoId,
                                                         @Query("orderDetails") String orderDetails);

    //清除扫码商品
    @POST("order/clear/qrcode")
    Observable<ResultsData<String>> ClearQRCode(@Query("tokenId") String tokenId,
                                                @Query("orderInfoId") String orderInfoId,
                                                @Query("goodsId") String goodsId);

    //再次校验
    @POST("order/second/check/refresh")
    @FormUrlEncoded
    Observable<ResultsData<OrderDetailsBean>> SecondCheckRefresh(@Query("tokenId") String tokenId,
                                                                 @Query("orderInfoId") String orderInfoId,
                                                                 @Query("orderDetails") String orderDetails,
                                                                 @Query("discountMoney") String discountMoney,
                                                                 @Field("discountDesc") String discountDesc);

    //确认再次校验
    @POST("order/second/check/confirm")
    Observable<ResultsData<OrderDetailsBean>> SecondCheckConfirm(@Query("tokenId") String tokenId,
                                                                 @Query("orderInfoId") String orderInfoId);

    //优惠卷列表
    @POST("order/coupon/list?")
    Observable<ResultsData<List<CouponTemp>>> CouponList(@Query("tokenId") String tokenId,
                                                         @Query("orderInfoId") String orderInfoId);

    //使用优惠卷
    @POST("order/coupon/use?")
    Observable<ResultsDataWithoutData> UsedCoupon(@Query("tokenId") String tokenId,
                                                  @Query("orderInfoId") String orderInfoId,
                                                  @Query("couponId") String couponId,
                                                  @Query("goodsCouponId") String goodsCouponId,
                                                  @Query("goodsTypeCouponId") String goodsTypeCouponId);

    //现金支付
    @POST("order/pay/cash")
    Observable<ResultsDataWithoutData> CashPayment(@Query("tokenId") String tokenId,
                                                   @Query("orderInfoId") Long orderInfoId);

    //商家扫码
    @POST("order/pay/{pathType}")
    Observable<ResultsDataWithoutData> MerchantScanPay(@Path("pathType") String pathType,
                                                       @Query("tokenId") String tokenId,
                                                       @Query("dispatchManId") String dispatchManId,
                                                       @Query("orderInfoId") String orderInfoId,
                                                       @Query("authCode") String authCode);

    //获取订单
    @POST("order/collection")
    Observable<ResultsData<String>> GetOrderCollect(@Query("tokenId") String tokenId,
                                                    @Query("dispatchManId") String dispatchManId,
                                                    @Query("orderCode") String orderCode);

    //订单信息
    @POST("order/detail?")
    Observable<ResultsData<OrderInfo>> GetOrderDetail(@Query("tokenId") String tokenId,
                                                      @Query("orderInfoId") Long orderInfoId);


    //获取订单列表
    @POST("order/list")
    Observable<ResultsListToPagination<OrderListBean>> GetOrderList(@Query("tokenId") String tokenId,
                                                                    @Query("dispatchManId") String dispatchManId,
                                                                    @Query("status") String status);

    //版本更新
    @POST("softupdate/get")
    Observable<ResultsData<VersionBean>> VersionCheck(@Query("tokenId") String tokenId,
                                                      @Query("appType") String appType);

    //获取路线
    @POST("order/route")
    Observable<ResultsList<RouteBean>> GetRoute(@Query("tokenId") String tokenId,
                                                @Query("dispatchManId") String dispatchManId,
                                                @Query("longitude") String longitude,
                                                @Query("latitude") String latitude);


    //版本更新下载
    @Streaming
    @GET
    Observable<ResponseBody> updateApp(@Url String fileUrl);

}
