package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts, as the host provides them (Robolectric has none): contacts/[id] rows with a
 * display name, a phonebook label and a custom ringtone, kept in memory. Register with {@link #install()}.
 */
public class ContactsProvider extends ContentProvider {
	private final Map<String, Map<String, String>> contacts = new LinkedHashMap<>();

	public static ContactsProvider install() {
		return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	public void add(String id, String name) {
		Map<String, String> c = new LinkedHashMap<>();
		c.put(ContactsContract.Contacts._ID, id);
		c.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		c.put(ContactsContract.Contacts.CUSTOM_RINGTONE, null);
		c.put("phonebook_label", name.substring(0, 1).toUpperCase());
		contacts.put(id, c);
	}

	public String customRingtone(String id) {
		return contacts.get(id).get(ContactsContract.Contacts.CUSTOM_RINGTONE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<Map<String, String>> rows(Uri uri) {
		String last = uri.getLastPathSegment();
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : contacts.values()) {
			if ("contacts".equals(last) || c.get(ContactsContract.Contacts._ID).equals(last)) {
				rows.add(c);
			}
		}
		return rows;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, String> c : rows(uri)) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = c.get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		List<Map<String, String>> rows = rows(uri);
		for (Map<String, String> c : rows) {
			for (String key : values.keySet()) {
				c.put(key, values.getAsString(key));
			}
		}
		return rows.size();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
