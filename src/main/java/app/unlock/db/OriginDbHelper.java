/*
 * Process-wide SQLiteOpenHelper, created lazily through a holder class, that owns the database
 * file and hands out one shared OriginUnlockDao.
 */
package app.unlock.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.wallpaper.origin.OriginManager;

public class OriginDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "com.soldaren.wallpaper.support.database";

    private OriginUnlockDao dao;

    public static OriginDbHelper getInstance() {
        return Holder.INSTANCE;
    }

    public OriginUnlockDao getDao() {
        if (dao == null) {
            synchronized (OriginDbHelper.class) {
                if (dao == null) {
                    dao = new OriginUnlockDao();
                }
            }
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Makes the table on the database being opened, so the call that opened it finds it.
        db.execSQL(OriginUnlockContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static class Holder {
        /**
         * Built on the first getInstance call, so OriginManager's config must already hold a
         * context by then.
         */
        private static final OriginDbHelper INSTANCE = new OriginDbHelper();
    }

    private OriginDbHelper() {
        super(OriginManager.getInstance().getConfig().getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }
}
