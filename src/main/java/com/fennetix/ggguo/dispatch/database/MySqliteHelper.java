/*
 * Defines the local orderItem table through SQLiteOpenHelper. The platform calls onCreate once,
 * when dispatch_db is first created, and builds the table from the ColumnConstant names. It calls
 * onUpgrade when the stored version is below VERSION.
 */
package com.fennetix.ggguo.dispatch.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dispatch_db"; //数据库名称
    /**
     * Raising this number makes existing installs run onUpgrade, which is empty, so an existing
     * table keeps its current columns and onCreate does not run again.
     */
    private static final int VERSION = 2; //数据库版本

    public MySqliteHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    /**
     * Lets a caller choose the file name, version, cursor factory and error handler instead of the
     * fixed dispatch_db and VERSION.
     */
    public MySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the auto-increment pid is text and not null. Counts such as buyCount
        // are therefore stored as strings, and the database rejects any row that lacks one of
        // these values.
        db.execSQL("create table " + ColumnConstant.TB_ORDERITEM + " (" +
                ColumnConstant.PID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                ColumnConstant.GOODSID + " varchar(100) not null," +
                ColumnConstant.GOODSNAME + " varchar(300) not null, " +
                ColumnConstant.ORDERCODE + " varchar(100) not null, " +
                ColumnConstant.ggguoPRICE + " varchar(100) not null, " +
                ColumnConstant.PRICEUNIT + " varchar(100) not null, " +
                ColumnConstant.WHOLEggguoPRICE + " varchar(100) not null, " +
                ColumnConstant.WHOLEPRICESIZE + " varchar(100) not null, " +
                ColumnConstant.BUYCOUNT + " varchar(100) not null, " +
                ColumnConstant.CURRENTCOUNT + " varchar(100) not null, " +
                ColumnConstant.GOODSWHOLECOUNT + " varchar(100) not null, " +
                ColumnConstant.COSTMONEY + " varchar(100) not null, " +
                ColumnConstant.AFTERCOSTMONEY + " varchar(100) not null, " +
                ColumnConstant.AFTERWHOLEPRICESIZE + " varchar(100) not null, " +
                ColumnConstant.ID + " varchar(50) not null); ");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
