/*
 * Stand-in for two parts of the phone that Robolectric does not hold: the contacts provider
 * (authority com.android.contacts) and the media store (authority media), as the old phones this
 * app was written for had them. An in-memory SQLite database with only the tables and columns the
 * app reads and writes:
 *   contacts/[id]          _id, display_name, photo_id, custom_ringtone, photo (the picture's bytes)
 *   contacts/<id>/photo    the picture, as Contacts.openContactPhotoInputStream reads it
 *   data/phones            _id, contact_id, data1 (the number)
 *   <volume>/audio/media/[id]  with volume internal or external: _id, _data, title, title_key,
 *                          is_ringtone, is_notification, is_alarm, is_music
 * Registered by the start and the tests with Robolectric.setupContentProvider, once per authority,
 * over Robolectric's own media provider; never declared in the app's manifest.
 */
package com.go.RingStone.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import java.util.List;

public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " photo_id INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, photo BLOB)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " data1 TEXT)");
		for (String volume : new String[] { "internal", "external" }) {
			db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " _data TEXT, title TEXT, title_key TEXT, is_ringtone INTEGER DEFAULT 0,"
					+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
					+ " is_music INTEGER DEFAULT 0)");
		}
		return true;
	}

	/** The table a URI names; unknown URIs are refused. */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (Contacts.CONTENT_URI.getAuthority().equals(uri.getAuthority())) {
			if (path.size() > 0 && path.get(0).equals("contacts")) {
				return "contacts";
			}
			if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
				return "phones";
			}
		} else if (path.size() >= 3 && path.get(1).equals("audio") && path.get(2).equals("media")
				&& (path.get(0).equals("internal") || path.get(0).equals("external"))) {
			return path.get(0);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** The row id a URI names (contacts/<id>, .../audio/media/<id>), or null for a whole table. */
	private static String rowId(Uri uri) {
		List<String> path = uri.getPathSegments();
		int at = table(uri).equals("contacts") ? 1 : 3;
		return path.size() > at ? path.get(at) : null;
	}

	private static boolean isPhoto(Uri uri) {
		List<String> path = uri.getPathSegments();
		return table(uri).equals("contacts") && path.size() == 3
				&& path.get(2).equals(Contacts.Photo.CONTENT_DIRECTORY);
	}

	private static String where(Uri uri, String selection) {
		String id = rowId(uri);
		if (id == null) {
			return selection;
		}
		return DatabaseUtils.concatenateWhere("_id = " + Long.parseLong(id), selection);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (isPhoto(uri)) {
			return db.rawQuery("SELECT photo AS " + Photo.PHOTO + " FROM contacts"
					+ " WHERE _id = ? AND photo IS NOT NULL", new String[] { rowId(uri) });
		}
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return (rowId(uri) == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
				+ table(uri);
	}
}
