package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost.BoostAppRecord;

import java.util.ArrayList;

/**
 * Keeps app records in table whitelist of whitelist.db.
 */
public class WhitelistDatabase extends SQLiteOpenHelper {


    public WhitelistDatabase(Context context) {
        super(context, "whitelist.db", null, 1);
    }

    /**
     * Columns are read by position in onCreate order: 0 id, 1 package_name, 2 name. An empty table
     * gives an empty list.
     */
    public ArrayList<BoostAppRecord> loadAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BoostAppRecord> blockedCalls = new ArrayList<>();
        String loadallsql = "select * from whitelist";
        Cursor cursor = db.rawQuery(loadallsql,null);
        if (cursor.moveToFirst()){
            do {
                BoostAppRecord blk = new BoostAppRecord();
                blk.setId(cursor.getInt(0));
                blk.setPackageName(cursor.getString(1));
                blk.setName(cursor.getString(2));
                blockedCalls.add(blk);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blockedCalls;
    }

    public void insert(BoostAppRecord _apk){
        try {
            // A record with a null package name or null name is skipped without notice. SQL errors
            // are printed, not thrown.
            if (_apk.getPackageName() != null && _apk.getName() !=null) {
                SQLiteDatabase db = this.getWritableDatabase();
                String insertSql = "insert into whitelist(package_name,name) values (?,?)";
                db.execSQL(insertSql, new Object[]{_apk.getPackageName(), _apk.getName()});
                db.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void delete(BoostAppRecord _apk){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this package name. Id and name are ignored.
        String insertSql = "delete from whitelist where package_name = ?";
        db.execSQL(insertSql, new Object[]{_apk.getPackageName()});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createSql = "create table whitelist(id integer primary key autoincrement, package_name text,name text)";
        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table and recreates it empty.
        String dropSql = "DROP TABLE IF EXISTS whitelist";
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
