/*
 * Drives the call-blocking screen: it lists the call log, loads device contacts in the background
 * filtered by CallBlockActivity.searchText, and shows the stored block list from BlockListStore.
 * Tapping an entry opens a dialog whose two checkboxes pick a mode per number (0 none, 1 silent, 2
 * block), and saveBlockState writes that mode to the store. The static
 * CallBlockActivity.blockedOnly decides whether a position indexes blockedContacts or contacts, so
 * it must match the list on screen. Dialog views live in fields so the inner click listeners reach
 * those of the latest dialog.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.ui.callblock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker.CallBlockActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker.CallBlockView;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.BlockedCallAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallBlockContactAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallRecordAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockListStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.calllog.CallLogEntry;

import java.io.IOException;
import java.util.ArrayList;

public class CallBlockPresenter {
    CallRecordAdapter callLogAdapter;
    AppCompatCheckBox blockModeBox;
    Button cancelButton;
    /**
     * Holds the dialog from the latest showContactDialog call; the OK handler and
     * DismissClickListener each close whatever this field holds when clicked.
     */
    AlertDialog dialog;
    CallBlockContactAdapter contactListAdapter;
    Activity activity;
    BlockedCallAdapter blockedListAdapter;
    TextView nameView;
    CallBlockView listener;
    ImageView avatarView;
    BlockListStore blockManager;
    Button okButton;
    AppCompatCheckBox silentModeBox;
    /**
     * Loaded from the store in the constructor, then reloaded when a blocked-only dialog opens or
     * a choice is saved.
     */
    ArrayList<BlockedCall> blockedContacts;
    /**
     * Opened in ContactLoadTask.onPreExecute and closed at the end of doInBackground, so it is
     * only valid while one task runs.
     */
    Cursor cursor;
    ContentResolver resolver;
    /**
     * Shared by the call log and the contact search: showCallLog replaces it, and ContactLoadTask
     * clears and refills it.
     */
    ArrayList<CallLogEntry> contacts = new ArrayList<>();

    public CallBlockPresenter(Activity activity, CallBlockView listener) {
        this.activity = activity;
        this.listener = listener;
        blockManager = new BlockListStore(activity);
        blockedContacts = new ArrayList<>();
        blockedContacts = blockManager.getBlockedCalls();
    }

    /**
     * Empties the previous list before swapping in the newly read call log; the caption count
     * comes from the new list.
     */
    public void showCallLog() {
        contacts.clear();
        contacts = DeviceUtils.getCallLogs(activity);
        callLogAdapter = new CallRecordAdapter(activity, R.layout.item_call_block, contacts);
        listener.showCallLog(callLogAdapter, activity.getString(R.string.call_block_all_contact, contacts.size()));
    }

    /**
     * position must index the list on screen: blockedContacts in blocked-only mode, contacts
     * otherwise.
     */
    public void showContactDialog(final int position) {
        BlockedCall selected = new BlockedCall();
        if (CallBlockActivity.blockedOnly) {
            blockedContacts = blockManager.getBlockedCalls();
            // The store is reread first so position matches the latest saved list; saveBlockState
            // later changes and writes back this entry.
            selected = blockedContacts.get(position);
        } else {
            selected.setName(contacts.get(position).getName());
            selected.setNumber(contacts.get(position).getNumber());
            // A contact starts at mode 0 here; the checkboxes, not this value, decide what gets
            // saved.
            selected.setMode(0);
        }
        // Each call builds a new dialog and overwrites the view fields, so the listeners always
        // act on the newest views.
        dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_call_blocker, null);
        nameView = (TextView) contentView.findViewById(R.id.tvNameDialogCallBlock);
        avatarView = (ImageView) contentView.findViewById(R.id.imgAvatarDialogCallBlock);
        silentModeBox = (AppCompatCheckBox) contentView.findViewById(R.id.cbSlientModeDialogCallBlock);
        blockModeBox = (AppCompatCheckBox) contentView.findViewById(R.id.cbBlockModeDialogCallBlock);
        okButton = (Button) contentView.findViewById(R.id.btOKDialogCallBlock);
        cancelButton = (Button) contentView.findViewById(R.id.btCancelDialogCallBlock);
        if (CallBlockActivity.blockedOnly) {
            avatarView.setImageResource(R.drawable.ic_contact_default);
            // An entry whose name equals the localized unknown-caller string shows only its
            // number; other entries show name and number on two lines.
            if (selected.getName().equals(activity.getString(R.string.call_block_unknow))) {
                nameView.setText(selected.getNumber());
            } else {
                nameView.setText(selected.getName() + "\n" + selected.getNumber());
            }
        } else {
            if (contacts.get(position).getPhoto() == null) {
                avatarView.setImageResource(R.drawable.ic_contact_default);
            } else {
                avatarView.setImageBitmap(contacts.get(position).getPhoto());
            }
            if (contacts.get(position).getName().equals(activity.getString(R.string.call_block_unknow))) {
                nameView.setText(contacts.get(position).getNumber());
            } else {
                nameView.setText(contacts.get(position).getName() + "\n" + contacts.get(position).getNumber());
            }
        }
        // The boxes take the stored mode before any click listener is attached.
        syncCheckBoxes(position, silentModeBox, blockModeBox);
        nameView.setTypeface(AppPreferences.loadTypeface(activity, 1));
        final BlockedCall selectedCall = selected;
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving happens before dismissal, and the interstitial ad call runs only on OK,
                // not on Cancel.
                saveBlockState(position, silentModeBox, blockModeBox, selectedCall);
                dialog.dismiss();
                AdManager.showInterstitialAd();
            }
        });
        cancelButton.setOnClickListener(new DismissClickListener());
        // The listener on blockModeBox unchecks silent, and the one on silentModeBox unchecks
        // block, so the last box clicked wins.
        blockModeBox.setOnClickListener(new BlockBoxClickListener());
        silentModeBox.setOnClickListener(new SilentBoxClickListener());
        dialog.setView(contentView);
        // With back and outside taps disabled, only the OK and Cancel buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps a stored mode onto the boxes: 0 clears both, 1 checks only silent, 2 checks only block;
     * any other value leaves the boxes as they are.
     */
    public void syncCheckBoxes(int position, AppCompatCheckBox silentModeBox, AppCompatCheckBox blockModeBox) {
        if (CallBlockActivity.blockedOnly) {
            blockedContacts = blockManager.getBlockedCalls();
            // The boxes end up showing the mode of the stored entry at position; an empty store
            // leaves them untouched.
            for (int i = 0; i < blockedContacts.size(); i++) {
                BlockedCall stored = blockedContacts.get(position);
                if (stored.getMode() == 0) {
                    blockModeBox.setChecked(false);
                    silentModeBox.setChecked(false);
                } else if (stored.getMode() == 1) {
                    blockModeBox.setChecked(false);
                    silentModeBox.setChecked(true);
                } else if (stored.getMode() == 2) {
                    blockModeBox.setChecked(true);
                    silentModeBox.setChecked(false);
                }
            }
            return;
        }
        // Matches on the exact number string; if several stored entries share the number the last
        // one wins, and with no match the boxes stay as inflated.
        CallLogEntry contact = contacts.get(position);
        for (int i = 0; i < blockedContacts.size(); i++) {
            BlockedCall stored = blockedContacts.get(i);
            if (stored.getNumber().equals(contact.getNumber())) {
                if (stored.getMode() == 0) {
                    blockModeBox.setChecked(false);
                    silentModeBox.setChecked(false);
                } else if (stored.getMode() == 1) {
                    blockModeBox.setChecked(false);
                    silentModeBox.setChecked(true);
                } else if (stored.getMode() == 2) {
                    blockModeBox.setChecked(true);
                    silentModeBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Block takes priority when choosing the mode: block checked gives 2, otherwise silent checked
     * gives 1, otherwise 0.
     */
    public void saveBlockState(int position, AppCompatCheckBox silentModeBox, AppCompatCheckBox blockModeBox, BlockedCall selected) {
        if (blockModeBox.isChecked()) {
            selected.setMode(2);
        } else if (silentModeBox.isChecked()) {
            selected.setMode(1);
        } else {
            selected.setMode(0);
        }
        // The inner test reduces to silent checked and block unchecked: silent alone stores mode
        // 1, updating an existing entry or adding a new one.
        if (blockModeBox.isChecked() || silentModeBox.isChecked()) {
            if (!(blockModeBox.isChecked() || !silentModeBox.isChecked())) {
                if (blockManager.isBlocked(selected)) {
                    blockManager.updateBlockMode(selected);
                } else {
                    blockManager.block(selected);
                }
            } else if (blockModeBox.isChecked() && !silentModeBox.isChecked()) {
                if (blockManager.isBlocked(selected)) {
                    blockManager.updateBlockMode(selected);
                } else {
                    blockManager.block(selected);
                }
            }
        } else if (blockManager.isBlocked(selected)) {
            blockManager.unblock(selected);
        }
        // The store is reread after the write; in blocked-only mode the list is rebuilt so changed
        // or removed entries show at once.
        blockedContacts = blockManager.getBlockedCalls();
        if (CallBlockActivity.blockedOnly) {
            blockedContacts.clear();
            blockedContacts = blockManager.getBlockedCalls();
            blockedListAdapter = new BlockedCallAdapter(activity, R.layout.item_call_block, blockedContacts);
            listener.showBlockedCalls(blockedListAdapter, activity.getString(R.string.call_block_all_blocked, blockedContacts.size()));
        }
    }

    /**
     * The task queries contacts on the main thread in onPreExecute, reads the rows in
     * doInBackground, and publishes the adapter in onPostExecute on the main thread.
     */
    public void loadContactsAsync() {
        new ContactLoadTask().execute();
    }

    /**
     * Reloads the block list from the store and rebuilds its adapter, updating the caption with
     * the new count.
     */
    public void refreshBlockedList() {
        blockedContacts.clear();
        blockedContacts = blockManager.getBlockedCalls();
        blockedListAdapter = new BlockedCallAdapter(activity, R.layout.item_call_block, blockedContacts);
        listener.showBlockedCalls(blockedListAdapter, activity.getString(R.string.call_block_all_blocked, blockedContacts.size()));
    }

    /**
     * Each row of the Phone data table is one number, so a contact with two numbers yields two
     * entries.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Void> {

        ContactLoadTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing happens on the main thread before the worker starts filling the list.
            contacts.clear();
            resolver = activity.getContentResolver();
            // A null projection fetches every column, and rows are ordered by display_name.
            cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name");
        }

        protected Void doInBackground(Void... aVoid) {
            String displayName;
            String phoneNumber;
            String thumbImg;
            Bitmap thumb;
            CallLogEntry data;
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        // The contact_id and data2 values are read and discarded; data1 holds the
                        // phone number in this table.
                        cursor.getString(cursor.getColumnIndex("contact_id"));
                        displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                        phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                        cursor.getString(cursor.getColumnIndex("data2"));
                        thumbImg = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));

                        // A thumbnail URI is decoded into a Bitmap; a read failure or a missing
                        // URI leaves the photo null, and the dialog then shows the default avatar.
                        if (thumbImg != null) {
                            try {
                                thumb = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(thumbImg));
                            } catch (IOException e) {
                                e.printStackTrace();
                                thumb = null;
                            }
                        } else {
                            Log.e("No Image Thumb", "--------------");
                            thumb = null;
                        }

                        data = new CallLogEntry();
                        data.setPhoto(thumb);
                        data.setName(displayName);
                        data.setNumber(phoneNumber);
                        // A null or empty search text keeps every row; otherwise the trimmed text
                        // is matched case-insensitively inside the name or number, so " ann "
                        // matches "Joanna".
                        if (CallBlockActivity.searchText == null || CallBlockActivity.searchText.equals("") || data.getName().toLowerCase().contains(CallBlockActivity.searchText.toLowerCase().trim()) || data.getNumber().toLowerCase().contains(CallBlockActivity.searchText.toLowerCase().trim())) {
                            contacts.add(data);
                        }
                    }
                } else {
                    while (cursor.moveToNext()) {
                        cursor.getString(cursor.getColumnIndex("contact_id"));
                        displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                        phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                        cursor.getString(cursor.getColumnIndex("data2"));
                        thumbImg = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));

                        if (thumbImg == null) {
                            Log.e("No Image Thumb", "--------------");
                            thumb = null;
                        } else {
                            try {
                                thumb = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(thumbImg));
                            } catch (Exception e) {
                                thumb = null;
                            }
                        }

                        data = new CallLogEntry();
                        data.setPhoto(thumb);
                        data.setName(displayName);
                        data.setNumber(phoneNumber);
                        contacts.add(data);
                    }
                }
                if (cursor.moveToNext()) {
                    cursor.getString(cursor.getColumnIndex("contact_id"));
                    displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                    cursor.getString(cursor.getColumnIndex("data2"));
                    thumbImg = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));

                    if (thumbImg != null) {
                        try {
                            thumb = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(thumbImg));
                        } catch (Exception e) {
                            thumb = null;
                        }
                    } else {
                        Log.e("No Image Thumb", "--------------");
                        thumb = null;
                    }

                    data = new CallLogEntry();
                    data.setPhoto(thumb);
                    data.setName(displayName);
                    data.setNumber(phoneNumber);
                    contacts.add(data);
                }
                // The cursor is done once closed here; the next task run queries a new one in
                // onPreExecute.
                cursor.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after loading, so the adapter and the count caption see the
            // finished list.
            contactListAdapter = new CallBlockContactAdapter(activity, R.layout.item_call_block, contacts);
            listener.showSearchResults(contactListAdapter, activity.getString(R.string.call_all_contact, contacts.size()));
        }
    }

    class BlockBoxClickListener implements View.OnClickListener {
        BlockBoxClickListener() {
        }

        /**
         * The checkbox has already toggled when this runs, so isChecked reflects this click;
         * checking block while silent is on turns silent off.
         */
        public void onClick(View view) {
            if (silentModeBox.isChecked() && blockModeBox.isChecked()) {
                silentModeBox.setChecked(false);
            }
        }
    }

    class SilentBoxClickListener implements View.OnClickListener {
        SilentBoxClickListener() {
        }

        /**
         * Checking silent while block is on turns block off, in the same way.
         */
        public void onClick(View view) {
            if (blockModeBox.isChecked() && silentModeBox.isChecked()) {
                blockModeBox.setChecked(false);
            }
        }
    }

    class DismissClickListener implements View.OnClickListener {
        DismissClickListener() {
        }

        public void onClick(View view) {
            // Closes the dialog without calling saveBlockState, so the store keeps its previous
            // state.
            dialog.dismiss();
        }
    }
}
