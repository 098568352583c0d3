/*
 * Mutable holder filled field by field through setters. Every field is text, so the weight has to
 * be parsed before any arithmetic.
 */
package com.fennetix.ggguo.dispatch.model;

/**
 * 扫描商品标签 "编码@名称@重量@日期" 的解析结果
 */
public class ScanGoodResult {
    private String goodsId;
    private String goodName;
    private String weight;
    private String date;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
