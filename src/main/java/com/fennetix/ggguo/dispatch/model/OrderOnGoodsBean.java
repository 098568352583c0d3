/*
 * Carries one goods line of an order as a mutable bean: an id, a size and a price kept as strings,
 * plus two integer counts, each readable and writable through getter and setter pairs.
 */
package com.fennetix.ggguo.dispatch.model;

public class OrderOnGoodsBean {
    /**
     * Only this field is private, so it can change only through the constructor or its setter,
     * while the public fields can also be assigned directly.
     */
    private int realCount;
    public String afterPrice;
    public String odId;
    public String afterSize;
    public int count;

    /**
     * Leaves the string fields null and both counts at zero until setters fill them.
     */
    public OrderOnGoodsBean(){

    }
    /**
     * The argument order (id, size, count, price, realCount) differs from the field declaration
     * order, so callers must match it by position.
     */
    public OrderOnGoodsBean(String odId, String afterSize, int count, String afterPrice,int realCount) {
        this.odId = odId;
        this.afterSize = afterSize;
        this.count = count;
        this.afterPrice = afterPrice;
        this.realCount=realCount;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public String getAfterPrice() {
        return afterPrice;
    }

    public void setAfterPrice(String afterPrice) {
        this.afterPrice = afterPrice;
    }

    public String getOdId() {
        return odId;
    }

    public void setOdId(String odId) {
        this.odId = odId;
    }

    public String getAfterSize() {
        return afterSize;
    }

    public void setAfterSize(String afterSize) {
        this.afterSize = afterSize;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // The text lists four fields and leaves out realCount.
        return "OrderOnGoodsBean{" +
                "odId='" + odId + '\'' +
                ", afterSize='" + afterSize + '\'' +
                ", count=" + count +
                ", afterPrice='" + afterPrice + '\'' +
                '}';
    }

    public void setCount(int count) {
        this.count = count;
    }
}
