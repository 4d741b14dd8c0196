/*
 * Serves one in-memory SQLite table as a content provider: columns creates it, row fills it, and
 * query reads it back for any URI. Both builders return the provider so calls chain, and both need
 * onCreate to have run first.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callblock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the system call-log and contacts providers (the host's are not served under
 * Robolectric): one in-memory table answering queries with the projection, selection and sort
 * order given, as a real provider does.
 */
public class TableProvider extends ContentProvider {

    private SQLiteDatabase db;

    public TableProvider columns(String... columns) {
        // Columns get no declared types; call this once, before any row.
        db.execSQL("create table t (" + android.text.TextUtils.join(",", columns) + ")");
        return this;
    }

    public TableProvider row(Object... values) {
        ContentValues row = new ContentValues();
        // The empty result only supplies column names, so values fill columns by position, and any
        // non-null value is stored as its string form.
        Cursor c = db.rawQuery("select * from t limit 0", null);
        for (int i = 0; i < values.length; i++) {
            row.put(c.getColumnName(i), values[i] == null ? null : String.valueOf(values[i]));
        }
        c.close();
        db.insert("t", null, row);
        return this;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored; grouping and having stay null.
        return db.query("t", projection, selection, args, null, null, sortOrder);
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

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
