/*
 * Reads and writes the unlock-cache table. Inserts and URL updates run as background DbTasks,
 * while getAll runs on the caller's thread under the same helper lock and maps each row to an
 * OriginCacheEntry. Row timestamps are stored as text milliseconds and parsed back with toLong.
 */
package app.unlock.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.wallpaper.origin.OriginCacheEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OriginUnlockDao extends DbTableHelper {

    /**
     * Parses any object's string form as a long, falling back to a double so "12.7" gives 12.
     * Null, blank or unparseable input such as "abc" gives defValue.
     */
    public static long toLong(Object o, long defValue) {
        if (o == null || "".equals(o.toString().trim())) {
            return defValue;
        }

        try {
            return Long.valueOf(o.toString());
        } catch (Exception e) {
        }

        try {
            return Double.valueOf(o.toString()).longValue();
        } catch (Exception e) {
        }

        return defValue;
    }


    private ContentValues buildValues(int res_id, String origin_url, String data_info) {
        // Non-positive ids produce null instead of values.
        if (res_id <= 0) return null;

        // Insertion time in epoch milliseconds, stored as text in url_time.
        String url_time = String.valueOf(System.currentTimeMillis());

        ContentValues cv = new ContentValues();
        cv.put(OriginUnlockContract.COL_RES_ID, res_id);
        cv.put(OriginUnlockContract.COL_ORIGIN_URL, origin_url);
        cv.put(OriginUnlockContract.COL_URL_TIME, url_time);
        cv.put(OriginUnlockContract.COL_DATA_INFO, data_info);

        return cv;
    }

    private OriginCacheEntry readRecord(Cursor cursor) {
        OriginCacheEntry entry = new OriginCacheEntry();

        entry.setResId(getIntColumn(cursor, OriginUnlockContract.COL_RES_ID));
        entry.setUrl(getStringColumn(cursor, OriginUnlockContract.COL_ORIGIN_URL));
        // url_time is text, so a missing or garbled value becomes 0.
        entry.setTime(toLong(getStringColumn(cursor, OriginUnlockContract.COL_URL_TIME), 0));
        entry.setSuid(getStringColumn(cursor, OriginUnlockContract.COL_DATA_INFO));

        return entry;
    }


    public void createTable() {
        runAsync(new DbTask() {
            @Override
            public void apply(SQLiteDatabase database) {
                database.execSQL(OriginUnlockContract.CREATE_TABLE_SQL);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread. If reading throws, the exception is printed and
     * any rows already added are still returned.
     */
    public List<OriginCacheEntry> getAll() {
        List<OriginCacheEntry> cache = new ArrayList<>();

        // Taking the helper's lock makes this read wait for any background write that is running.
        synchronized (helper) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Ordering by the autoincrement id returns rows in insertion order.
                String sql = "select * from " + OriginUnlockContract.TABLE_NAME + " order by id";
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor == null) return null;

                while (cursor.moveToNext()) {
                    cache.add(readRecord(cursor));
                }
                cursor.close();

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The helper is closed after each query, as in runAsync.
            closeHelper();
        }

        return cache;
    }

    public void insert(final int res_id, final String origin_url, final String data_info) {
        runAsync(new DbTask() {
            @Override
            public void apply(SQLiteDatabase database) {
                database.insert(OriginUnlockContract.TABLE_NAME, null, buildValues(res_id, origin_url, data_info));
            }
        });
    }

    public void updateUrl(final int res_id, final String origin_url) {
        runAsync(new DbTask() {
            @Override
            public void apply(SQLiteDatabase database) {
                // Changing the URL also refreshes its timestamp.
                String url_time = String.valueOf(System.currentTimeMillis());

                ContentValues values = new ContentValues();
                values.put(OriginUnlockContract.COL_ORIGIN_URL, origin_url);
                values.put(OriginUnlockContract.COL_URL_TIME, url_time);

                // Builds a where clause such as res_id=42, so every row with that res_id is
                // updated.
                String format = String.format(Locale.ROOT, "%s=%d", OriginUnlockContract.COL_RES_ID, res_id);
                database.update(OriginUnlockContract.TABLE_NAME, values, format, null);
            }
        });
    }
}
