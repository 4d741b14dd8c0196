/*
 * Tests the call blocker screen against fake call-log and contacts providers built from
 * TableProvider tables, with photo streams registered for the rows that have photos. Rows are read
 * by building them through the list's adapter, and numbers are picked through the mode dialog that
 * tapping a row opens. After each choice, stored() reads back what BlockListStore kept as
 * "number:mode" pairs, with 1 for silent and 2 for block. The last test sends the phone-state
 * broadcast the system would send and checks that the ringer is silenced for a stored number and
 * restored to its earlier mode once the call ends.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callblock;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker.CallBlockActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockListStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.mainscan.MainScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallBlockActivityTest {

    /**
     * The test application, shared by the providers, the permission grants and the store.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Four calls with dates 1000, 3000, 2000 and the text "0500"; the first test expects Bob,
        // 333, Ann and then the voicemail, newest first.
        Robolectric.buildContentProvider(TableProvider.class).create(CallLog.AUTHORITY).get()
                .columns("name", "number", "type", "photo_uri", "date", "duration")
                .row("Ann", "111", CallLog.Calls.INCOMING_TYPE, null, 1000, 5)
                .row("Bob", "222", CallLog.Calls.MISSED_TYPE, null, 3000, 0)
                .row(null, "333", CallLog.Calls.OUTGOING_TYPE, "content://media/photo/3", 2000, 9)
                .row(null, "888", CallLog.Calls.VOICEMAIL_TYPE, null, "0500", 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 × 4 PNG serves as the photo bytes for both registered photo URIs.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A single stream that can be read once only, enough for the call row that loads it.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/photo/3"),
                new ByteArrayInputStream(png.toByteArray()));
        // A supplier hands out a fresh stream on every open, because the contact photo is loaded
        // each time a row is rebuilt.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/photo/9"),
                () -> new ByteArrayInputStream(png.toByteArray()));
        // data2 = 2 is the mobile phone type; only Zoe has a thumbnail.
        Robolectric.buildContentProvider(TableProvider.class).create(ContactsContract.AUTHORITY).get()
                .columns("contact_id", "display_name", "data1", "data2", "photo_thumb_uri")
                .row(1, "Zoe", "999", 2, "content://media/photo/9")
                .row(2, "Carl", "444", 2, null);
    }

    @Test
    public void listsCallsNewestFirstAndStoresChosenModes() {
        // From the main screen's tile, the call-log permission granted (its request step is the main screen's test).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallBlockActivity.class.getName(), started.getComponent().getClassName());
        CallBlockActivity activity = Robolectric.buildActivity(CallBlockActivity.class, started).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Call Blocker", activity.getSupportActionBar().getTitle().toString());
        MainScreenTest.assertUp(MainActivity.class, activity);
        ListView list = activity.findViewById(R.id.lvContactCallBlock);
        assertEquals("All calls (4)", label(activity));
        assertEquals("Bob", rowText(list, 0, R.id.tvNameItemCallBlock));
        assertEquals("333", rowText(list, 1, R.id.tvPhoneNumberItemCallBlock));
        assertEquals("Unknown", rowText(list, 1, R.id.tvNameItemCallBlock));
        assertEquals("Ann", rowText(list, 2, R.id.tvNameItemCallBlock));
        // Missed calls get the missed icon, and incoming calls get the incoming icon.
        assertEquals(R.drawable.ic_miss_call, rowIcon(list, 0));
        assertEquals(R.drawable.ic_in_call, rowIcon(list, 2));
        // Only the outgoing call has a photo; the voicemail row shows no type icon.
        assertTrue(rowView(list, 1, R.id.imgAvatarItemCallBlock).getDrawable() instanceof BitmapDrawable);
        // A row without a photo falls back to the default contact drawable.
        assertEquals(R.drawable.ic_contact_callblock, shadowOf(rowView(list, 0, R.id.imgAvatarItemCallBlock).getDrawable()).getCreatedFromResId());
        assertNull(rowView(list, 3, R.id.imgCallTypeItemCallBlock).getDrawable());

        // Block on Bob's 222 is stored as mode 2, silent on Ann's 111 as mode 1, in the order they
        // were chosen.
        choose(list, 0, R.id.cbBlockModeDialogCallBlock);
        choose(list, 2, R.id.cbSlientModeDialogCallBlock);
        assertEquals("222:2 111:1", stored());

        // Switches the same list to the stored numbers, each showing the icon for its mode.
        shadowOf(activity).clickMenuItem(R.id.action_blocked_call);
        assertEquals("Blocked numbers (2)", label(activity));
        assertEquals(R.drawable.ic_reject_call, rowIcon(list, 0));
        assertEquals(R.drawable.ic_volume_off, rowIcon(list, 1));

        // The dialog shows the tapped entry's own mode; clearing it removes that entry only.
        AlertDialog dialog = open(list, 0);
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbBlockModeDialogCallBlock)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.cbSlientModeDialogCallBlock)).isChecked());
        dialog.findViewById(R.id.cbBlockModeDialogCallBlock).performClick();
        dialog.findViewById(R.id.btOKDialogCallBlock).performClick();
        // Only 222 is removed; 111 keeps its silent mode.
        assertEquals("111:1", stored());
        assertEquals("Blocked numbers (1)", label(activity));
        assertEquals("Ann", rowText(list, 0, R.id.tvNameItemCallBlock));
    }

    @Test
    public void dialogModesAndCancel() throws Exception {
        // No permission is granted here, so the list shows the call log as it opens.
        CallBlockActivity activity = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvContactCallBlock);
        // The last box ticked wins: block then silent stores silent.
        AlertDialog dialog = open(list, 1);
        dialog.findViewById(R.id.cbBlockModeDialogCallBlock).performClick();
        dialog.findViewById(R.id.cbSlientModeDialogCallBlock).performClick();
        assertFalse(((CheckBox) dialog.findViewById(R.id.cbBlockModeDialogCallBlock)).isChecked());
        dialog.findViewById(R.id.btOKDialogCallBlock).performClick();
        assertEquals("333:1", stored());
        // A stored number reopens with its mode; switching to block updates it in place.
        dialog = open(list, 1);
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbSlientModeDialogCallBlock)).isChecked());
        dialog.findViewById(R.id.cbBlockModeDialogCallBlock).performClick();
        dialog.findViewById(R.id.btOKDialogCallBlock).performClick();
        // The number keeps a single entry, now with mode 2.
        assertEquals("333:2", stored());
        // Cancel stores nothing; neither box on an unstored number stores nothing either.
        dialog = open(list, 0);
        dialog.findViewById(R.id.cbBlockModeDialogCallBlock).performClick();
        dialog.findViewById(R.id.btCancelDialogCallBlock).performClick();
        // Box 0 makes choose tick nothing before OK.
        choose(list, 2, 0);
        assertEquals("333:2", stored());

        // With no contacts provider the contact list is empty.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        shadowOf(activity).clickMenuItem(R.id.action_contact_call_block);
        awaitLabel(activity, "Contacts (0)");
    }

    @Test
    public void contactsNeedPermissionThenListWithSearch() throws Exception {
        CallBlockActivity activity = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_contact_call_block);
        // The screen's own explanation dialog is shown before the system permission request.
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow access to your contacts", ((TextView) request.findViewById(R.id.tvTittleRequetPermission)).getText().toString());
        request.findViewById(R.id.btConfirmRequestPermission).performClick();
        // The screen asks for the permission with request code 12413, which the results below must
        // reuse.
        assertEquals(12413, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(12413, new String[0], new int[0]); // interrupted: a denial

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(12413, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{0});
        // Contacts load asynchronously, so the label is polled until it shows both contacts.
        awaitLabel(activity, "Contacts (2)");
        ListView list = activity.findViewById(R.id.lvContactCallBlock);
        assertEquals("Contacts (2)", label(activity));
        // Carl comes before Zoe in the list.
        assertEquals("Carl", rowText(list, 0, R.id.tvNameItemCallBlock));
        assertEquals("999", rowText(list, 1, R.id.tvPhoneNumberItemCallBlock));
        // Zoe's thumbnail URI resolves to the registered PNG, so her avatar is not the default
        // drawable.
        assertNotEquals(R.drawable.ic_contact_callblock, shadowOf(rowView(list, 1, R.id.imgAvatarItemCallBlock).getDrawable()).getCreatedFromResId());
        android.view.MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbarCallBlock)).getMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());

        choose(list, 1, R.id.cbBlockModeDialogCallBlock);
        assertEquals("999:2", stored());

        // Part of a number, or of a name in any case, leaves only the matching contacts.
        SearchView searchView = (SearchView) search.getActionView();
        // "99" matches only Zoe's number 999.
        searchView.setQuery("99", false);
        awaitLabel(activity, "Contacts (1)");
        assertEquals("Zoe", rowText(list, 0, R.id.tvNameItemCallBlock));
        searchView.setQuery("", false);
        awaitLabel(activity, "Contacts (2)");
        // The leading space and mixed case still match Carl.
        searchView.setQuery(" cAR", false);
        awaitLabel(activity, "Contacts (1)");
        assertEquals("Carl", rowText(list, 0, R.id.tvNameItemCallBlock));
    }

    private void awaitLabel(CallBlockActivity activity, String expected) throws InterruptedException {
        // Polls until the label matches, then asserts it again so a timeout fails showing the
        // expected and actual text.
        MainScreenTest.await(() -> label(activity).equals(expected));
        assertEquals(expected, label(activity));
    }

    private String label(CallBlockActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvNumberContactCallBlock)).getText().toString();
    }

    private String rowText(ListView list, int position, int id) {
        // Each call builds a new row with no view to recycle, so it reflects the adapter's current
        // data whether or not the list has been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private ImageView rowView(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private int rowIcon(ListView list, int position) {
        return shadowOf(rowView(list, position, R.id.imgCallTypeItemCallBlock).getDrawable()).getCreatedFromResId();
    }

    private AlertDialog open(ListView list, int position) {
        // The row's own view is passed so the click handler sees the same view a real tap would
        // give it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * box 0 means tick no box; OK is pressed in every case.
     */
    private void choose(ListView list, int position, int box) {
        AlertDialog dialog = open(list, position);
        if (box != 0) {
            dialog.findViewById(box).performClick();
        }
        dialog.findViewById(R.id.btOKDialogCallBlock).performClick();
    }

    private String stored() {
        List<String> out = new ArrayList<>();
        // A fresh store is read each time, so only what was saved counts; pairs are joined by
        // spaces in the store's order.
        for (BlockedCall call : new BlockListStore(app).getBlockedCalls()) {
            out.add(call.getNumber() + ":" + call.getMode());
        }
        return android.text.TextUtils.join(" ", out);
    }

    @Test
    public void ringingFromStoredNumberSilencesUntilIdleThenRestoresTheRinger() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Vibrate rather than normal, so the later asserts show that the earlier mode is what gets
        // restored.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        store("111", 1);
        store("222", 2);
        // 555 is not stored, so its ringing leaves the ringer unchanged.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Idle restores the ringer mode saved when the call started ringing.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Block also tries to end the call; the ringer is silenced whether that succeeds or not.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "222");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "222");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    private void store(String number, int mode) {
        BlockedCall call = new BlockedCall();
        // The name is stored only to fill the entry.
        call.setName("n" + number);
        call.setNumber(number);
        call.setMode(mode);
        new BlockListStore(app).block(call);
    }

    /** Sent as the system sends it, to the receiver the manifest registers. */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // The broadcast reaches the receiver the manifest declares, and idling the main looper
        // delivers it before the ringer mode is read.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
