/*
 * Shares one writable SQLite database across the process. The first getInstance call builds a
 * MySqliteHelper and opens it, and later calls return that same handle whatever context they pass.
 */
package com.fennetix.ggguo.dispatch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {
    private static SQLiteDatabase DB;
    private static DBUtils dbUtils;
    private MySqliteHelper dbHelper;

    /**
     * A direct call to this public constructor reopens the database and replaces the shared static
     * handle.
     */
    public DBUtils(Context context) {
        dbHelper = new MySqliteHelper(context);
        DB = dbHelper.getWritableDatabase();
    }

    public static SQLiteDatabase getInstance(Context context) {
        if (dbUtils == null) {
            dbUtils = new DBUtils(context);
        }
        return DB;
    }

}
