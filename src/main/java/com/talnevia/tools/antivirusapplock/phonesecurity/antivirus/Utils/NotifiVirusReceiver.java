/*
 * Posts a fixed notification with a title, detail text, large icon and default sound whenever a
 * broadcast arrives, and tapping it opens MainActivity.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;

public class NotifiVirusReceiver extends BroadcastReceiver {

    private void showVirusNotification(Context context) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP brings an existing MainActivity forward and clears activities above it, and
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notifi_virus));
        builder.setContentText(context.getString(R.string.notifi_virus_detail));
        builder.setAutoCancel(true);
        // Notification colour is only applied from Lollipop on, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.parseColor("#11a40c"));
        }
        builder.setSmallIcon(R.drawable.ic_scan_app_install);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_risk_optimize);
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1232 differs from the open-app notification's 55555, so both can show at once, and
        // each replaces only its own earlier copy.
        manager.notify(1232, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        showVirusNotification(context);
    }
}
