package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The phone's media store, as the host provides it (Robolectric has none): audio rows of the internal
 * and external volumes under content://media/&lt;volume&gt;/audio/media[/id], kept in an in-memory SQLite
 * table, whose files are written through openFile and typed by their mime_type. Register with {@link #install()}.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, "
			+ "_display_name TEXT, title TEXT, artist TEXT, duration INTEGER, _size INTEGER, mime_type TEXT, "
			+ "is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, "
			+ "is_music INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, relative_path TEXT";
	private SQLiteDatabase db;
	private File files;

	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (" + COLUMNS + ")");
		files = new File(getContext().getCacheDir(), "media-store");
		files.mkdirs();
		return true;
	}

	/** Adds a row to the internal volume (a ringtone the phone ships), backed by a file of some bytes. */
	public Uri addInternal(String title, boolean ringtone, boolean notification, boolean alarm) throws IOException {
		File file = new File(files, title + ".ogg");
		java.nio.file.Files.write(file.toPath(), new byte[1024]);
		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		v.put("title", title);
		v.put("duration", 3000);
		v.put("mime_type", "audio/ogg");
		v.put("is_ringtone", ringtone ? 1 : 0);
		v.put("is_notification", notification ? 1 : 0);
		v.put("is_alarm", alarm ? 1 : 0);
		return insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v);
	}

	private static String volume(Uri uri) {
		String v = uri.getPathSegments().get(0);
		return v.startsWith("external") ? "external" : v;
	}

	private static String where(Uri uri, String selection, StringBuilder sql) {
		sql.append("volume = '").append(volume(uri)).append("'");
		String last = uri.getLastPathSegment();
		if (last != null && last.matches("\\d+")) {
			sql.append(" AND _id = ").append(last);
		}
		if (selection != null && !selection.isEmpty()) {
			sql.append(" AND (").append(selection).append(")");
		}
		return sql.toString();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("audio", projection, where(uri, selection, new StringBuilder()), args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		v.put("volume", volume(uri));
		long id = db.insert("audio", null, v);
		if (!v.containsKey("_data")) {
			ContentValues data = new ContentValues();
			data.put("_data", new File(files, id + ".bin").getAbsolutePath());
			db.update("audio", data, "_id = " + id, null);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", where(uri, selection, new StringBuilder()), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, where(uri, selection, new StringBuilder()), args);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** The bytes of the row's file. */
	public byte[] content(Uri uri) throws IOException {
		try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
			c.moveToFirst();
			return java.nio.file.Files.readAllBytes(new File(c.getString(0)).toPath());
		}
	}
}
