/*
 * Callback run by DbTableHelper.runAsync with an open database inside a transaction.
 */
package app.unlock.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbTask {
    void apply(SQLiteDatabase database);
}
