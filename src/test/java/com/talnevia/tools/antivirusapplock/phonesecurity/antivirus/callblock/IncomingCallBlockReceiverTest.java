package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callblock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockListStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallBlockReceiverTest {

    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @Test
    public void ringingFromStoredNumberSilencesUntilIdle() {
        store("111", 1);
        store("222", 2);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Block also tries to end the call; the ringer is silenced whether that succeeds or not.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "222");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "222");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void emptyBlockListLeavesRinger() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "111");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "111");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    private void store(String number, int mode) {
        BlockedCall call = new BlockedCall();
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
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
