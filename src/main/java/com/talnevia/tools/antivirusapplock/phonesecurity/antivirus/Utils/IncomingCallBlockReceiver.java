package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockListStore;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock.BlockedCall;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reacts to phone state broadcasts. It silences the ringer for numbers on the block list and, for
 * block type 2, also tries to end the call. The ringer mode it had before is set back when the
 * line goes idle.
 */
public class IncomingCallBlockReceiver extends BroadcastReceiver {

    protected AudioManager audioManager;
    // Each broadcast gets a new receiver, so the mode before silencing is kept across instances.
    private static int previousRingerMode = AudioManager.RINGER_MODE_NORMAL;
    private BlockListStore blockListStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String action = intent.getAction();
        blockListStore = new BlockListStore(context);
        ArrayList<BlockedCall> list = blockListStore.getBlockedCalls();

        // With an empty block list nothing is touched, so the ringer mode stays as the user left
        // it.
        if (list.size() > 0) {

            if (action.equalsIgnoreCase("android.intent.action.PHONE_STATE")) {

                String callingNumber = intent.getStringExtra("incoming_number");
                boolean isCalling = intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING);

                if (isCalling) {
                    // Block type 1 only silences the ringer, type 2 also ends the call
                    for (int i = 0; i < list.size(); i++) {
                        // Only the first matching entry acts. The number must equal the incoming
                        // string exactly, with no normalising of formats.
                        if (list.get(i).getNumber().equals(callingNumber) && list.get(i).getMode() == 1) {
                            previousRingerMode = audioManager.getRingerMode();
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            break;
                        } else if (list.get(i).getNumber().equals(callingNumber) && list.get(i).getMode() == 2) {
                            //Chuyển chế độ máy
                            previousRingerMode = audioManager.getRingerMode();
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                            //Huỷ cuộc gọi
                            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            // endCall is reached by reflection through the getITelephony accessor
                            // on the TelephonyManager's runtime class.
                            try {
                                Class c = Class.forName(telephony.getClass().getName());
                                Method m = c.getDeclaredMethod("getITelephony");
                                m.setAccessible(true);
                                Object telephonyService = m.invoke(telephony);
                                c = Class.forName(telephonyService.getClass().getName());
                                m = c.getDeclaredMethod("endCall");
                                m.invoke(telephonyService);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // If any reflective step throws, the ringer stays silent and the
                                // loop keeps scanning for another matching entry instead of
                                // stopping.
                                continue;
                            }
                            break;
                        }
                    }
                    Log.d("numberphone", "RINGER_MODE_SILENT : " + intent.getStringExtra("incoming_number"));
                } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Log.d("numberphone", "EXTRA_STATE_OFFHOOK : " + intent.getStringExtra("incoming_number"));
                } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    // When a blocked number's call ends, the ringer gets back the mode it had
                    // before the call.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNumber().equals(callingNumber) && list.get(i).getMode() == 1) {
                            audioManager.setRingerMode(previousRingerMode);
                            break;
                        } else if (list.get(i).getNumber().equals(callingNumber) && list.get(i).getMode() == 2) {
                            //Audio
                            audioManager.setRingerMode(previousRingerMode);
                            break;
                        }
                    }

                    Log.d("numberphone", "EXTRA_STATE_IDLE : " + intent.getStringExtra("incoming_number"));
                } else {
                    return;
                }
            }
        }
    }
}
