/*
 * Content provider behind WallpaperProvider's contract: the wp_settings table of DB_NAME, served at
 * SETTINGS_URI for WallpaperUtil and the wallpaper engines. Selections and their arguments are
 * passed to SQLite as given, and every change notifies observers of the uri.
 */
package com.soldaren.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.soldaren.wallpaper.WallpaperProvider.SettingsContract;

public class WallpaperSettingsProvider extends ContentProvider {

    private DbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(SettingsContract.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(SettingsContract.TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = dbHelper.getWritableDatabase().delete(SettingsContract.TABLE_NAME, selection, selectionArgs);
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = dbHelper.getWritableDatabase().update(SettingsContract.TABLE_NAME, values, selection, selectionArgs);
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, WallpaperProvider.DB_NAME, null, WallpaperProvider.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SettingsContract.TABLE_NAME + "("
                    + SettingsContract.COL_SETTING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SettingsContract.COL_SETTING_NAME + " TEXT UNIQUE, "
                    + SettingsContract.COL_SETTING_VALUE + " TEXT, "
                    + SettingsContract.COL_SETTING_EXT + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
