/*
 * Names the unlock-cache table and its columns and holds its creation SQL, which the DAO uses for
 * inserts, updates and reads.
 */
package app.unlock.db;

public class OriginUnlockContract {

    public static final String TABLE_NAME = "wallpaper_origin_unlock_table";

    public static final String COL_RES_ID = "res_id";
    public static final String COL_ORIGIN_URL = "origin_url";
    public static final String COL_URL_TIME = "url_time";
    public static final String COL_DATA_INFO = "data_info";

    /**
     * IF NOT EXISTS makes repeated creation a no-op; id is autoincrement, and url_time is kept as
     * text.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    COL_RES_ID + " INTEGER, " +
                    COL_ORIGIN_URL + " VARCHAR, " +
                    COL_URL_TIME + " VARCHAR, " +
                    COL_DATA_INFO + " VARCHAR  " +
                    ");";

}
