/*
 * Holds one order's full details: header fields, an int status code, time and contact strings,
 * money totals kept as text, and the list of line items. PrintHelper parses it from JSON with Gson
 * and reads the getters to lay out a label, printing empty money fields as 0.00. Only the line
 * items have setters, for the checked weight and the real count.
 */
package com.fennetix.ggguo.dispatch.model;

import java.util.List;

/**
 * 订单详情（核单、打印用），金额均为文本
 */
public class OrderDetailsBean {
    private String orderCode;
    /**
     * -1 已作废 1 待发货 2 待核单 3 待支付 4 已支付
     */
    private int orderStatus;
    /**
     * 是否初次校验：null 或 "0" 初次，"1" 第二次
     */
    private String isFirstCheck;
    /**
     * Times are plain strings. PrintHelper prints createTime and preSendTime on every label, and
     * receiveTime only when it is non-empty.
     */
    private String createTime;
    private String preSendTime;
    private String receiveTime;
    private String customDispatchTime;
    private String staffName;
    private String staffMobile;
    private String shopName;
    private String customName;
    private String customMobile;
    /**
     * Printed as the remark line only when it is non-empty.
     */
    private String customRequest;
    private String receiveAddress;
    private String patMethodName;
    /**
     * Money amounts stay strings, so any arithmetic has to parse them first; a field missing from
     * the data stays null.
     */
    private String goodsMoney;
    private String postFree;
    private String couponMoney;
    private String goodsDiscountMoney;
    private String goodsDiscountDesc;
    private String updateSomeMoney;
    private String shouldPayMoney;
    private String realPayMoney;
    /**
     * May be null, which PrintHelper checks before looping; each item it contains adds two lines
     * to the label.
     */
    private List<OrderDetailListBean> orderDetailList;

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getIsFirstCheck() {
        return isFirstCheck;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPreSendTime() {
        return preSendTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getCustomDispatchTime() {
        return customDispatchTime;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffMobile() {
        return staffMobile;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCustomName() {
        return customName;
    }

    public String getCustomMobile() {
        return customMobile;
    }

    public String getCustomRequest() {
        return customRequest;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getPatMethodName() {
        return patMethodName;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public String getPostFree() {
        return postFree;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getGoodsDiscountMoney() {
        return goodsDiscountMoney;
    }

    public String getGoodsDiscountDesc() {
        return goodsDiscountDesc;
    }

    public String getUpdateSomeMoney() {
        return updateSomeMoney;
    }

    public String getShouldPayMoney() {
        return shouldPayMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public List<OrderDetailListBean> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * 订单中的一种商品。priceUnit 为计价单位（如 斤、箱），ggguoPrice 为单位价格，
     * wholeGgguoPrice 为整件价格，After* 为核单后的实际重量、单价与金额
     */
    public static class OrderDetailListBean {
        private int id;
        private long goodsId;
        private String goodsName;
        private String priceUnit;
        private String ggguoPrice;
        private String wholeGgguoPrice;
        private String wholePriceSize;
        /**
         * Ordered count, printed as the quantity on the item's second label line.
         */
        private int buyCount;
        private String goodsWholeCount;
        private String costMoney;
        /**
         * Checked weight. While it is null or empty, PrintHelper prints ? instead of a weight;
         * otherwise it prints this value followed by priceUnit, for example 2.5 and 斤 give 2.5斤.
         */
        private String afterWholePriceSize;
        private String afterWholePriceUnit;
        /**
         * Checked amount; when it is empty, PrintHelper prints costMoney instead.
         */
        private String afterCostMoney;
        /**
         * An int, so it reads 0 when absent; setRealCount can overwrite it after parsing.
         */
        private int realCount;

        public int getId() {
            return id;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getGgguoPrice() {
            return ggguoPrice;
        }

        public String getWholeGgguoPrice() {
            return wholeGgguoPrice;
        }

        public String getWholePriceSize() {
            return wholePriceSize;
        }

        public int getBuyCount() {
            return buyCount;
        }

        public String getGoodsWholeCount() {
            return goodsWholeCount;
        }

        public String getCostMoney() {
            return costMoney;
        }

        public String getAfterWholePriceSize() {
            return afterWholePriceSize;
        }

        /**
         * Setter for the checked weight, one of the two fields in this class that can change after
         * parsing.
         */
        public void setAfterWholePriceSize(String afterWholePriceSize) {
            this.afterWholePriceSize = afterWholePriceSize;
        }

        public String getAfterWholePriceUnit() {
            return afterWholePriceUnit;
        }

        public String getAfterCostMoney() {
            return afterCostMoney;
        }

        public int getRealCount() {
            return realCount;
        }

        public void setRealCount(int realCount) {
            this.realCount = realCount;
        }
    }
}
