/*
 * Describes one goods line of an order and implements Parcelable so instances can be passed
 * between Android components. writeToParcel writes the fields into a Parcel in a fixed sequence
 * and the protected Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two lists must always change together. The quantities pid, buyCount and
 * currentCount are ints; prices, sizes and amounts stay as strings.
 */
package com.fennetix.ggguo.dispatch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable{


    private String id;
    private int pid;
    private String goodsId;
    private String goodsName;
    private String orderCode;
    private String ggguoPrice;
    private String priceUnit;
    private String wholeggguoPrice;
    private String wholePriceSize;
    private int buyCount;
    private int currentCount;
    private String goodsWholeCount;
    private String costMoney;
    private String afterCostMoney;
    private String afterWholePriceSize;


    /**
     * No-argument constructor for building an item field by field through the setters; every
     * String field starts null and every int field 0.
     */
    public OrderItem() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getggguoPrice() {
        return ggguoPrice;
    }

    public void setggguoPrice(String ggguoPrice) {
        this.ggguoPrice = ggguoPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getWholeggguoPrice() {
        return wholeggguoPrice;
    }

    public void setWholeggguoPrice(String wholeggguoPrice) {
        this.wholeggguoPrice = wholeggguoPrice;
    }

    public String getWholePriceSize() {
        return wholePriceSize;
    }

    public void setWholePriceSize(String wholePriceSize) {
        this.wholePriceSize = wholePriceSize;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public String getGoodsWholeCount() {
        return goodsWholeCount;
    }

    public void setGoodsWholeCount(String goodsWholeCount) {
        this.goodsWholeCount = goodsWholeCount;
    }

    public String getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(String costMoney) {
        this.costMoney = costMoney;
    }

    public String getAfterCostMoney() {
        return afterCostMoney;
    }

    public void setAfterCostMoney(String afterCostMoney) {
        this.afterCostMoney = afterCostMoney;
    }

    public String getAfterWholePriceSize() {
        return afterWholePriceSize;
    }

    public void setAfterWholePriceSize(String afterWholePriceSize) {
        this.afterWholePriceSize = afterWholePriceSize;
    }

    /**
     * Reads values positionally, so the order must mirror writeToParcel exactly: pid first, then
     * thirteen values, and id last even though it is declared first. Swapping buyCount and
     * currentCount here would silently swap the two counts, since both are ints; moving a
     * readString onto an int slot would desynchronise every value read after it.
     */
    protected OrderItem(Parcel in) {
        pid = in.readInt();
        goodsId = in.readString();
        goodsName = in.readString();
        orderCode = in.readString();
        ggguoPrice = in.readString();
        priceUnit = in.readString();
        wholeggguoPrice = in.readString();
        wholePriceSize = in.readString();
        buyCount = in.readInt();
        currentCount = in.readInt();
        goodsWholeCount = in.readString();
        costMoney = in.readString();
        afterCostMoney = in.readString();
        afterWholePriceSize = in.readString();
        id = in.readString();
    }

    /**
     * Returns 0 because the item holds no file descriptors, only ints and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes pid, then the string and count fields, and finally id; flags is ignored, and a null
     * string is written as null and read back as null by readString.
     */
    @Override//序列化数据
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(orderCode);
        dest.writeString(ggguoPrice);
        dest.writeString(priceUnit);
        dest.writeString(wholeggguoPrice);
        dest.writeString(wholePriceSize);
        dest.writeInt(buyCount);
        dest.writeInt(currentCount);
        dest.writeString(goodsWholeCount);
        dest.writeString(costMoney);
        dest.writeString(afterCostMoney);
        dest.writeString(afterWholePriceSize);
        dest.writeString(id);
    }
    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected
     * constructor, and newArray lets the framework allocate typed arrays when unparcelling lists
     * or arrays of items.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };


}
