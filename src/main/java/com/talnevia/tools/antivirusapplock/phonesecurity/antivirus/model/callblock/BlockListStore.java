/*
 * Every method goes straight to CallBlockerDatabase and each read loads all rows afresh, so
 * nothing is cached here and a change from block, updateBlockMode or unblock shows on the next
 * read.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock;

import android.content.Context;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.database.CallBlockerDatabase;

import java.util.ArrayList;

/**
 * The block list kept in CallBlockerDatabase. Entries are matched by phone number, as the
 * database does.
 */
public class BlockListStore {

    private CallBlockerDatabase database;

    public BlockListStore(Context context) {
        database = new CallBlockerDatabase(context);
    }

    public ArrayList<BlockedCall> getBlockedCalls() {
        return database.loadAll();
    }

    public boolean isBlocked(BlockedCall call) {
        // Linear scan over all rows per call; a stored null number is skipped, and a query with a
        // null number never matches since equals(null) is false.
        for (BlockedCall stored : database.loadAll()) {
            if (stored.getNumber() != null && stored.getNumber().equals(call.getNumber())) {
                return true;
            }
        }
        return false;
    }

    public void block(BlockedCall call) {
        database.insert(call);
    }

    public void updateBlockMode(BlockedCall call) {
        database.update(call);
    }

    public void unblock(BlockedCall call) {
        database.delete(call);
    }
}
