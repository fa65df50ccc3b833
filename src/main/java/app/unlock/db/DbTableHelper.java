/*
 * Base for table helpers that share one OriginDbHelper instance. Writes go through runAsync, which
 * runs a DbTask on the app's background executor inside a transaction while holding the helper's
 * monitor, then closes the helper. Subclasses also get cursor and schema utilities. Because every
 * path both locks on helper and closes it afterwards, each task reopens the database, and any
 * other code touching helper should take the same lock.
 */
package app.unlock.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.wallpaper.origin.AppExecutors;

public abstract class DbTableHelper {

    /**
     * Shared by all subclasses and created when this class is first initialized, which runs
     * OriginDbHelper's constructor.
     */
    protected static final OriginDbHelper helper = OriginDbHelper.getInstance();

    protected void runAsync(final DbTask task) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Serializes this task with getAll and other tasks, so closeHelper never closes
                // a database another task is using.
                synchronized (helper) {
                    SQLiteDatabase database = helper.getWritableDatabase();
                    database.beginTransaction();
                    try {
                        task.apply(database);
                        // Reached only if apply returns normally; on an exception, endTransaction
                        // rolls the task's changes back and the error is only printed.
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

                    closeHelper();
                }
            }
        });
    }


    public void closeHelper() {
        if (helper != null) {
            helper.close();
        }
    }

    // Utils

    public boolean hasColumn(SQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = database.rawQuery(sql, null);
            // LIMIT 0 returns no rows but still exposes the column names, so the schema is checked
            // without reading data.
            boolean result = cursor != null && (cursor.getColumnIndex(columnName) != -1);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    public void addColumnIfMissing(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        if (!hasColumn(database, tableName, columnName)) {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + columnType;
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getStringColumn(Cursor cursor, String column_name) {
        String result = "";
        if (cursor == null) {
            return result;
        }
        int index = cursor.getColumnIndex(column_name);
        // A missing column gives null, while a null cursor gives "", so callers can tell the two
        // cases apart.
        if (index == -1) {
            return null;
        }
        result = cursor.getString(index);
        return result;
    }

    public int getIntColumn(Cursor cursor, String column_name) {
        int result = 0;
        if (cursor == null) {
            return result;
        }
        int index = cursor.getColumnIndex(column_name);
        // A missing column gives -1, and a null cursor gives 0.
        if (index == -1) {
            return -1;
        }
        result = cursor.getInt(index);
        return result;
    }
}
