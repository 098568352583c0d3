/*
 * Names the orderItem table and its columns in one place. MySqliteHelper's create statement and
 * OrderItemUtils' inserts, updates, queries and cursor reads all use these names, so changing a
 * value here changes the schema and every query together.
 */
package com.fennetix.ggguo.dispatch.database;

public interface ColumnConstant {

    String TB_ORDERITEM = "orderItem";
    String PID = "pid";
    String GOODSID = "goodsId";
    String GOODSNAME = "goodsName";
    String ORDERCODE = "orderCode";
    String ggguoPRICE = "ggguoPrice";
    String PRICEUNIT = "priceUnit";
    String WHOLEggguoPRICE = "wholeggguoPrice";
    String WHOLEPRICESIZE = "wholePriceSize";
    String BUYCOUNT = "buyCount";
    String CURRENTCOUNT = "currentCount";
    String GOODSWHOLECOUNT = "goodsWholeCount";
    String COSTMONEY = "costMoney";
    String AFTERCOSTMONEY = "afterCostMoney";
    String AFTERWHOLEPRICESIZE = "afterWholePriceSize";
    String ID = "id";

}
