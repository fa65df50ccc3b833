/*
 * Looks up a phone number in the contacts provider and returns the first match's display name, the
 * number as given and, for a stored contact, its photo decoded to a Bitmap. It first queries the
 * phone-number table with an exact-match selection. It falls back to the SIM contact provider only
 * when that query returns no cursor. It returns null when neither query gives a cursor or when no
 * row matches.
 */
package com.soldaren.ringtone.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class ContactLookup {
    private static final String TAG = "ContactUtil";

    public static class ContactInfo {
        public final String name;
        public final String number;
        public final Bitmap photo;

        private ContactInfo(String name, String number, Bitmap photo) {
            this.name = name;
            this.number = number;
            this.photo = photo;
        }
    }

    public static ContactInfo findContactByNumber(Context context, final String incoming_number) {
        ContentResolver cr = context.getContentResolver();

        // Exact string equality on the stored number, so a differently formatted number, such as
        // one with spaces or a country prefix, will not match.
        String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
        String[] selectionArgs = new String[]{incoming_number};
        String[] columns = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, selectionArgs, null);
        if (cursor == null) {
            //SIM卡联系人
            Uri simUri = Uri.parse("content://icc/adn");
            cursor = cr.query(simUri, columns, selection, selectionArgs, null);
        }
        if (cursor == null) {
            return null;
        }
        // Only the first row is used, because the loop body always returns. The cursor is closed
        // before that return, and by the close below when there are no rows.
        while (cursor.moveToNext()) {
            String display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            Bitmap photo = null;
            if (contact_id > 0) {  //非SIM卡联系人才获取头像
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
                if (uri != null) {
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                    //通过输入流，转换成Bitmap对象
                    try {
                        photo = BitmapFactory.decodeStream(input);
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
            AppLog.logDebug(TAG, display_name);
            cursor.close();

            // The number in the result is the caller's input, not the number stored in the row.
            return new ContactInfo(display_name, incoming_number, photo);
        }
        cursor.close();

        return null;
    }
}
