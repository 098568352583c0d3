/*
 * Stores and reads an order's line items in the local orderItem table through the shared DBUtils
 * handle. insertList writes a whole order in one transaction, updateItem changes the rows matching
 * a goods id and order code, and deleteItemByOrderCode clears an order. The select methods rebuild
 * OrderItem objects from cursor columns named in ColumnConstant. Only insertList uses the context
 * it is given; the other methods pass MyApplication.mInstance, and they all get the handle opened
 * on the first call.
 */
package com.fennetix.ggguo.dispatch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennetix.ggguo.dispatch.app.MyApplication;
import com.fennetix.ggguo.dispatch.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderItemUtils {
    /**
     * All rows of the list are committed together when endTransaction runs after
     * setTransactionSuccessful. An empty list opens and commits an empty transaction.
     */
    public static void insertList(Context context, List<OrderItem> orderItems) throws Exception {
        SQLiteDatabase DB = DBUtils.getInstance(context);
        DB.beginTransaction();
        for (OrderItem orderItem : orderItems) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ColumnConstant.GOODSID, orderItem.getGoodsId());
            contentValues.put(ColumnConstant.GOODSNAME, orderItem.getGoodsName());
            contentValues.put(ColumnConstant.ORDERCODE, orderItem.getOrderCode());
            contentValues.put(ColumnConstant.ggguoPRICE, orderItem.getggguoPrice());
            contentValues.put(ColumnConstant.PRICEUNIT, orderItem.getPriceUnit());
            contentValues.put(ColumnConstant.WHOLEggguoPRICE, orderItem.getWholeggguoPrice());
            contentValues.put(ColumnConstant.WHOLEPRICESIZE, orderItem.getWholePriceSize());
            contentValues.put(ColumnConstant.BUYCOUNT, orderItem.getBuyCount());
            contentValues.put(ColumnConstant.CURRENTCOUNT, orderItem.getCurrentCount());
            contentValues.put(ColumnConstant.GOODSWHOLECOUNT, orderItem.getGoodsWholeCount());
            contentValues.put(ColumnConstant.COSTMONEY, orderItem.getCostMoney());
            contentValues.put(ColumnConstant.AFTERCOSTMONEY, orderItem.getAfterCostMoney());
            contentValues.put(ColumnConstant.AFTERWHOLEPRICESIZE, orderItem.getAfterWholePriceSize());
            contentValues.put(ColumnConstant.ID, orderItem.getId());

            // The second argument is the null-column hack, which has no effect here because the
            // values always include GOODSID. A row that fails, for example with a null in a
            // not-null column, makes insert return -1 without throwing, so the loop and the commit
            // carry on.
            DB.insert(ColumnConstant.TB_ORDERITEM, ColumnConstant.GOODSID, contentValues);
        }
        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    /**
     * Applies the given values to every row matching both the goods id and the order code. No
     * match updates nothing and does not throw. goodId binds to the first placeholder and code to
     * the second, matching the where clause.
     */
    public static void updateItem(String goodId, String code, ContentValues contentValues) throws Exception {
        SQLiteDatabase DB = DBUtils.getInstance(MyApplication.mInstance);
        DB.beginTransaction();
        DB.update(ColumnConstant.TB_ORDERITEM, contentValues, ColumnConstant.GOODSID + " = ? and " + ColumnConstant.ORDERCODE + " = ?", new String[]{goodId, code});
        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    /**
     * Removes every line item of one order; an unknown code deletes nothing and does not throw.
     */
    public static void deleteItemByOrderCode(String orderCode) throws Exception {
        SQLiteDatabase DB = DBUtils.getInstance(MyApplication.mInstance);
        DB.beginTransaction();
        DB.delete(ColumnConstant.TB_ORDERITEM, ColumnConstant.ORDERCODE + " = ?", new String[]{orderCode});
        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    /**
     * Returns true when moveToFirst finds at least one row with this order code. The cursor is
     * closed before the result is returned.
     */
    public static boolean existsByOrderCode(String orderCode) {
        SQLiteDatabase DB = DBUtils.getInstance(MyApplication.mInstance);
        Cursor cursor = DB.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ?", new String[]{orderCode});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Builds one OrderItem per matching row, in cursor order. When nothing matches, the result is
     * an empty list.
     */
    public static ArrayList<OrderItem> selectByOrderCode(String orderCode) {
        SQLiteDatabase DB = DBUtils.getInstance(MyApplication.mInstance);
        Cursor cursor = DB.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ?", new String[]{orderCode});
        ArrayList<OrderItem> orderItems;
        if (null != cursor) {
            orderItems = new ArrayList<>();
            while (cursor.moveToNext()) {
                OrderItem orderItem = new OrderItem();

                orderItem.setGoodsId(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSID)));
                orderItem.setGoodsName(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSNAME)));
                orderItem.setOrderCode(cursor.getString(cursor.getColumnIndex(ColumnConstant.ORDERCODE)));
                orderItem.setggguoPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.ggguoPRICE)));
                orderItem.setPriceUnit(cursor.getString(cursor.getColumnIndex(ColumnConstant.PRICEUNIT)));
                orderItem.setWholeggguoPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEggguoPRICE)));
                orderItem.setWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEPRICESIZE)));
                // buyCount and currentCount are stored as text but read with getInt, so numeric
                // text such as "12" becomes 12 and non-numeric text reads as 0. The other counts
                // and money fields stay strings.
                orderItem.setBuyCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.BUYCOUNT)));
                orderItem.setCurrentCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.CURRENTCOUNT)));
                orderItem.setGoodsWholeCount(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSWHOLECOUNT)));
                orderItem.setCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.COSTMONEY)));
                orderItem.setAfterCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERCOSTMONEY)));
                orderItem.setAfterWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERWHOLEPRICESIZE)));
                orderItem.setId(cursor.getString(cursor.getColumnIndex(ColumnConstant.ID)));

                orderItems.add(orderItem);
            }
            cursor.close();
        } else {
            // If the cursor is null, callers get null instead of an empty list.
            orderItems = null;
        }
        return orderItems;
    }

    /**
     * The parameters arrive as goodId then code, but the query binds code first because ORDERCODE
     * comes first in its where clause. Returns the first matching row, or null when none matches.
     */
    public static OrderItem selectSingleByOrderCodeAndGoodId(String goodId, String code) throws Exception {
        SQLiteDatabase DB = DBUtils.getInstance(MyApplication.mInstance);
        OrderItem orderItem;
        Cursor cursor = DB.rawQuery("select * from " + ColumnConstant.TB_ORDERITEM + " where " + ColumnConstant.ORDERCODE + " = ? and " + ColumnConstant.GOODSID + " = ?", new String[]{code, goodId});
        if (cursor.moveToFirst()) {
            orderItem = new OrderItem();

            orderItem.setGoodsId(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSID)));
            orderItem.setGoodsName(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSNAME)));
            orderItem.setOrderCode(cursor.getString(cursor.getColumnIndex(ColumnConstant.ORDERCODE)));
            orderItem.setggguoPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.ggguoPRICE)));
            orderItem.setPriceUnit(cursor.getString(cursor.getColumnIndex(ColumnConstant.PRICEUNIT)));
            orderItem.setWholeggguoPrice(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEggguoPRICE)));
            orderItem.setWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.WHOLEPRICESIZE)));
            orderItem.setBuyCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.BUYCOUNT)));
            orderItem.setCurrentCount(cursor.getInt(cursor.getColumnIndex(ColumnConstant.CURRENTCOUNT)));
            orderItem.setGoodsWholeCount(cursor.getString(cursor.getColumnIndex(ColumnConstant.GOODSWHOLECOUNT)));
            orderItem.setCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.COSTMONEY)));
            orderItem.setAfterCostMoney(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERCOSTMONEY)));
            orderItem.setAfterWholePriceSize(cursor.getString(cursor.getColumnIndex(ColumnConstant.AFTERWHOLEPRICESIZE)));
            orderItem.setId(cursor.getString(cursor.getColumnIndex(ColumnConstant.ID)));
        } else {
            orderItem = null;
        }
        // Closed on both branches, after the row has been read or found missing.
        cursor.close();

        return orderItem;
    }
}
