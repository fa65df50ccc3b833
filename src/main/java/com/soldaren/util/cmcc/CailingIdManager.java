/*
 * Maps external cailing ids (cid) to locally generated ids (rid) kept in one SQLite table,
 * creating a rid the first time a cid is seen. The singleton's constructor makes sure the table
 * exists and then loads its row count, which seeds rid generation. getCailingRid either returns
 * the stored rid or inserts a new pair and increments the in-memory count. The database methods
 * open a writable database and hold one lock on TAG while they work.
 */
package com.soldaren.util.cmcc;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

public class CailingIdManager extends SQLiteOpenHelper {
    private final static String TAG = CailingIdManager.class.getSimpleName();
    private final static String TABLE_NAME = "cailing_id_table";
    private static CailingIdManager INSTANCE = null;
    /**
     * Mirrors the table's row count: loaded once in the constructor and incremented after each
     * insert. It is the offset added to 900000000 when forming a new rid.
     */
    private int cailingCount = 0;

    private CailingIdManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        Logger.debug(TAG, "constructor!");
        // getCailingCount queries the table, so createTable must run first.
        createTable();
        cailingCount = getCailingCount();
    }

    public static CailingIdManager getInstance(Context context) {
        // Synchronizes on the TAG string, the same lock the database methods take, so creating the
        // instance and accessing the table never overlap.
        synchronized (TAG) {
            // With no instance yet and a null context this returns null. Once the instance exists,
            // later contexts are ignored and the first instance is returned.
            if (INSTANCE == null && context != null) {
                CailingIdManager result = new CailingIdManager(context, "melnodex.ringtone.database", null, 3);
                INSTANCE = result;
                return result;
            } else {
                return INSTANCE;
            }
        }
    }

    private int getCailingCount() {
        synchronized (TAG) {
            SQLiteDatabase db = getWritableDatabase();
            String cmdStr = "select count(*) from " + TABLE_NAME + ";";
            Cursor result = db.rawQuery(cmdStr, null);
            // count(*) yields exactly one row, so reading column 0 of the first row is enough.
            result.moveToFirst();
            int count = result.getInt(0);
            result.close();
            db.close();
            Logger.debug(TAG, "current cailing count = " + count);
            return count;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TAG, "CailingIDManager.onUpgrade.");
    }

    /**
     * Left empty because createTable issues CREATE TABLE IF NOT EXISTS on every construction,
     * which covers both new and existing database files.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    private void createTable() {
        synchronized (TAG) {
            SQLiteDatabase db = getWritableDatabase();
            String cmdStr = "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "cid VARCHAR, " +
                    "rid VARCHAR" +
                    ");";

            try {
                db.execSQL(cmdStr);
                Logger.debug(TAG, "Create " + TABLE_NAME);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, "Create " + TABLE_NAME + " failed!");
            }
            db.close();
        }
    }

    /**
     * 根据传入的cailingid，得到彩铃id在系统内的id，如果cailingid在系统内没有id，
     * 则新建一个
     * @return 返回彩铃id在系统内的地址
     */
    public String getCailingRid(String cid) {
        if (cid == null) {
            return null;
        }

        synchronized (TAG) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                String cmdStr = "select * from " + TABLE_NAME + " where cid=? order by id;";
                Cursor result = db.rawQuery(cmdStr, new String[]{cid});
                if (result == null || result.getCount() == 0) {
                    if (result != null) {
                        result.close();
                    }
                    // cailingId不在数据库里，则将这条彩铃增加的表中
                    String r_id = String.valueOf(900000000 + cailingCount);
                    cmdStr = "insert into " + TABLE_NAME + " (cid, rid)" +
                            "VALUES (?, ?);";
                    db.execSQL(cmdStr, new Object[]{cid, r_id});
                    db.close();
                    cailingCount++;
                    Logger.error(TAG, "insert into table. return cailing rid = " + r_id);
                    return r_id;
                } else {
                    // Several rows for one cid are treated as unresolvable: null is returned and
                    // no row is added.
                    if (result.getCount() != 1) {
                        result.close();
                        Logger.error(TAG, "getCailingRid: c.getCount() != 1");
                        db.close();
                        Logger.error(TAG, "return cailing rid = null.");
                        return null;
                    }
                    if (result.moveToNext()) {
                        // Column 2 is rid, given the column order id, cid, rid set in createTable.
                        String ret_id = result.getString(2);
                        result.close();
                        db.close();

                        Logger.error(TAG, "exists in table. return cailing rid = " + ret_id);
                        return ret_id;
                    } else {
                        result.close();
                        db.close();
                        Logger.error(TAG, "return cailing rid = null111111.");
                        return null;
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.error(TAG, "return cailing rid = null222222222.");
                return null;
            }
        } // END synchronized (TAG)
    }
}
