/*
 * Records one checked order line: an id, an after-size string and two counts, with afterPrice
 * optional. count and afterPrice are public fields, while the rest stay private behind accessors.
 */
package com.fennetix.ggguo.dispatch.model;

public class OrderOnCheckBean {
    private String odId;
    private String afterSize;
    public int count;
    private int realCount;
    public String afterPrice;

    public OrderOnCheckBean() {

    }

    /**
     * The three-argument form leaves count at 0 and afterPrice null; use the five-argument
     * constructor when those values are needed.
     */
    public OrderOnCheckBean(String odId, String afterSize, int realCount) {
        this.odId = odId;
        this.afterSize = afterSize;
        this.realCount = realCount;
    }

    public OrderOnCheckBean(String odId, String afterSize, int count, String afterPrice ,int realCount) {
        this.odId = odId;
        this.afterSize = afterSize;
        this.count = count;
        this.afterPrice = afterPrice;
        this.realCount = realCount;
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

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAfterPrice() {
        return afterPrice;
    }

    public void setAfterPrice(String afterPrice) {
        this.afterPrice = afterPrice;
    }

    /**
     * Prints only odId, afterSize and realCount, so count and afterPrice never appear in log
     * output; realCount is quoted like the strings even though it is an int.
     */
    @Override
    public String toString() {
        return "OrderOnCheckBean{" +
                "odId='" + odId + '\'' +
                ", afterSize='" + afterSize + '\'' +
                ", realCount='" + realCount + '\'' +
                '}';
    }
}
