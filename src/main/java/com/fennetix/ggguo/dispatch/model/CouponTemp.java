/*
 * Carries one coupon record as public String fields that callers read and write directly;
 * implementing Serializable lets the whole object travel through Java serialization, such as a
 * Bundle extra, with isUsed the only non-string field.
 */
package com.fennetix.ggguo.dispatch.model;

import java.io.Serializable;

public class CouponTemp implements Serializable {

    public String id;
    public String couponName;
    public String couponMoney;
    public String leastOrderMoney;
    public String endTime;
    public String websiteNode;
    public String howGet;
    public String couponNum;
    public String status;
    public String statusName;
    public String note;
    public String createTime;
    public String sendMethod;
    public String orderCode;
    public String isPrString;
    public String assignTime;

    /**
     * 优惠券是否已经使用
     */
    public boolean isUsed=false;//默认是未使用的状态

}
