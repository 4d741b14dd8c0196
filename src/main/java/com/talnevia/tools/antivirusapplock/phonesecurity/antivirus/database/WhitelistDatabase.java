/*
 * Keeps a whitelist of apps, each a package name and a display name, in an SQLite table inside
 * "whitelist.db". loadAll maps rows to BoostAppRecord objects by column position. insert adds a
 * row only when both fields are non-null, and delete removes rows by package name. onCreate fixes
 * the column order that loadAll reads, and onUpgrade drops and recreates the table, which discards
 * its contents.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import java.util.ArrayList;

public class WhitelistDatabase extends SQLiteOpenHelper {


    public WhitelistDatabase(Context context) {
        super(context, "whitelist.db", null, 1);
    }

    /**
     * Index 1 is package_name and index 2 is name, matching the create statement. If the columns
     * were reordered there, these two fields would swap.
     */
    public ArrayList<BoostAppRecord> loadAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BoostAppRecord> records = new ArrayList<>();
        String loadAllSql = "select * from whitelist";
        Cursor cursor = db.rawQuery(loadAllSql,null);
        if (cursor.moveToFirst()){
            do {
                BoostAppRecord record = new BoostAppRecord();
                record.setId(cursor.getInt(0));
                record.setPackageName(cursor.getString(1));
                record.setName(cursor.getString(2));
                records.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return records;
    }

    /**
     * A record with a null package name or a null name is skipped without notice. Any exception
     * from opening or writing is printed and swallowed, so the caller gets no sign of failure.
     * Nothing rejects a duplicate package name, because the table has no unique constraint.
     */
    public void insert(BoostAppRecord record){
        try {
            if (record.getPackageName() != null && record.getName() !=null) {
                SQLiteDatabase db = this.getWritableDatabase();
                String insertSql = "insert into whitelist(package_name,name) values (?,?)";
                db.execSQL(insertSql, new Object[]{record.getPackageName(), record.getName()});
                db.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes every row with this package name, so duplicates inserted earlier go in one call.
     */
    public void delete(BoostAppRecord record){
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteSql = "delete from whitelist where package_name = ?";
        db.execSQL(deleteSql, new Object[]{record.getPackageName()});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createSql = "create table whitelist(id integer primary key autoincrement, package_name text,name text)";
        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        String dropSql = "DROP TABLE IF EXISTS whitelist";
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
