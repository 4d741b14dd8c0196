package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;

import java.util.ArrayList;

/**
 * Keeps blocked numbers in table callbloker of callblocker.db. Every query here must use that
 * exact table name.
 */
public class CallBlockerDatabase extends SQLiteOpenHelper {


    public CallBlockerDatabase(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which discards every stored entry.
        super(context, "callblocker.db", null, 1);
    }

    /**
     * Columns are read by position in the order onCreate declares them: 0 id, 1 name, 2
     * phone_number, 3 type_block. An empty table gives an empty list.
     */
    public ArrayList<BlockedCall> loadAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BlockedCall> blockedCalls = new ArrayList<>();
        String loadallsql = "select * from callbloker";
        Cursor cursor = db.rawQuery(loadallsql,null);
        if (cursor.moveToFirst()){
            do {
                BlockedCall blk = new BlockedCall();
                blk.setId(cursor.getInt(0));
                blk.setName(cursor.getString(1));
                blk.setNumber(cursor.getString(2));
                blk.setMode(cursor.getInt(3));
                blockedCalls.add(blk);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blockedCalls;
    }

    public void insert(BlockedCall _apk){
        SQLiteDatabase db = this.getWritableDatabase();
        String insertSql = "insert into callbloker(name,phone_number,type_block) values (?,?,?)";
        db.execSQL(insertSql, new Object[]{_apk.getName(), _apk.getNumber(), _apk.getMode()});
    }
    public void update(BlockedCall _apk){
        SQLiteDatabase db = this.getWritableDatabase();
        String insertSql = "update callbloker set name=?,phone_number=?,type_block =?"
                +" where phone_number =?";
        db.execSQL(insertSql, new Object[]{_apk.getName(), _apk.getNumber(), _apk.getMode(), _apk.getNumber()});
        db.close();
    }

    public void delete(BlockedCall _apk){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this phone number. The id is not used.
        String insertSql = "delete from callbloker where phone_number = ?";
        db.execSQL(insertSql, new Object[]{_apk.getNumber()});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createSql = "create table callbloker(id integer primary key autoincrement, name text,phone_number text,type_block integer)";
        sqLiteDatabase.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table and recreates it empty, so no rows carry over.
        String dropSql = "DROP TABLE IF EXISTS callbloker";
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
