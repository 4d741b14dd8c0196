/*
 * Stores blocked-call entries in one SQLite table, "callbloker", inside "callblocker.db" at schema
 * version 1. loadAll turns every row into a BlockedCall by reading columns by position. insert,
 * update and delete write through parameterised SQL, and update and delete find rows by phone
 * number rather than by id. onCreate fixes the column order that loadAll relies on, and onUpgrade
 * throws away all rows by dropping the table and creating it again.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;

import java.util.ArrayList;

public class CallBlockerDatabase extends SQLiteOpenHelper {


    public CallBlockerDatabase(Context context) {
        super(context, "callblocker.db", null, 1);
    }

    /**
     * Columns are read by index, so this depends on the order set in onCreate: 0 is id, 1 name, 2
     * phone_number, 3 type_block. An empty table gives an empty list, because moveToFirst returns
     * false and the loop body never runs.
     */
    public ArrayList<BlockedCall> loadAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BlockedCall> blockedCalls = new ArrayList<>();
        String loadAllSql = "select * from callbloker";
        Cursor cursor = db.rawQuery(loadAllSql,null);
        if (cursor.moveToFirst()){
            do {
                BlockedCall blockedCall = new BlockedCall();
                blockedCall.setId(cursor.getInt(0));
                blockedCall.setName(cursor.getString(1));
                blockedCall.setNumber(cursor.getString(2));
                blockedCall.setMode(cursor.getInt(3));
                blockedCalls.add(blockedCall);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blockedCalls;
    }

    public void insert(BlockedCall blockedCall){
        SQLiteDatabase db = this.getWritableDatabase();
        String insertSql = "insert into callbloker(name,phone_number,type_block) values (?,?,?)";
        db.execSQL(insertSql, new Object[]{blockedCall.getName(), blockedCall.getNumber(), blockedCall.getMode()});
    }
    /**
     * The number is bound twice, once as the new value and once in the WHERE clause. This can
     * change name and mode but can never move a row to another number. Every row that shares the
     * number is updated.
     */
    public void update(BlockedCall blockedCall){
        SQLiteDatabase db = this.getWritableDatabase();
        String updateSql = "update callbloker set name=?,phone_number=?,type_block =?"
                +" where phone_number =?";
        db.execSQL(updateSql, new Object[]{blockedCall.getName(), blockedCall.getNumber(), blockedCall.getMode(), blockedCall.getNumber()});
        db.close();
    }

    /**
     * Removes every row whose phone_number matches, whatever its id or name.
     */
    public void delete(BlockedCall blockedCall){
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteSql = "delete from callbloker where phone_number = ?";
        db.execSQL(deleteSql, new Object[]{blockedCall.getNumber()});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createSql = "create table callbloker(id integer primary key autoincrement, name text,phone_number text,type_block integer)";
        sqLiteDatabase.execSQL(createSql);
    }

    /**
     * Both version arguments are ignored, so any version change loses every stored entry.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        String dropSql = "DROP TABLE IF EXISTS callbloker";
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
