/*
 * Backs CONTENT_URI with one SQLite table in push.db. Each ContentResolver call maps straight to a
 * query, insert, update or delete on that table, and the incoming URI is not used to pick rows.
 * The helper is built in onCreate and opens the database file on the first read or write.
 */
package com.syrovan.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the pushed messages (one row a message, per user) in SQLite for PushService and the
 * history screen.
 */
public class PushProvider extends ContentProvider {
    public static final String AUTHORITY = "com.syrovan.push.PushProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/push");
    private static final String TABLE = "push";

    private SQLiteOpenHelper helper = null;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "push.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when push.db is first created. is_read holds 0 or 1, and user ties
                // each row to a login user; HistoryActivity filters on both columns.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                        + " time TEXT, sn TEXT, channel INTEGER, message TEXT, reserve TEXT, is_read INTEGER, user TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema.
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having. selection and sortOrder pass straight through, so callers write
        // SQL fragments such as user=? or _id DESC.
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.syrovan.push";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // The new row's _id is appended to CONTENT_URI, e.g. row 7 gives CONTENT_URI followed by
        // /7. SQLiteDatabase.insert returns -1 on failure, which gives /-1.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection removes every row.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
