/*
 * Posts a notification that opens MainActivity, with a custom layout showing one of four title and
 * detail string pairs picked at random each time a broadcast arrives. The fields only hold the
 * most recently built views, builder and manager.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;

import java.util.Random;

public class NotifiOpenAppReceiver extends BroadcastReceiver {

    RemoteViews remoteViews;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    private void showOpenAppNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(),R.layout.notify_open_app);

        Random random = new Random();
        // nextInt(4) gives 0 to 3, so exactly one branch below runs; 2, for example, selects the
        // third pair.
        int type = random.nextInt(4) ;

        if(type==0){
            remoteViews.setTextViewText(R.id.tvTittleNotifyOpenApp, context.getString(R.string.notifi_open_app_tittle_1));
            remoteViews.setTextViewText(R.id.tvDetailNotifyOpenApp, context.getString(R.string.notifi_open_app_detail_1));
        }else if(type==1){
            remoteViews.setTextViewText(R.id.tvTittleNotifyOpenApp, context.getString(R.string.notifi_open_app_tittle_2));
            remoteViews.setTextViewText(R.id.tvDetailNotifyOpenApp, context.getString(R.string.notifi_open_app_detail_2));
        }else if(type==2){
            remoteViews.setTextViewText(R.id.tvTittleNotifyOpenApp, context.getString(R.string.notifi_open_app_tittle_3));
            remoteViews.setTextViewText(R.id.tvDetailNotifyOpenApp, context.getString(R.string.notifi_open_app_detail_3));
        }else if(type==3){
            remoteViews.setTextViewText(R.id.tvTittleNotifyOpenApp, context.getString(R.string.notifi_open_app_tittle_4));
            remoteViews.setTextViewText(R.id.tvDetailNotifyOpenApp, context.getString(R.string.notifi_open_app_detail_4));
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses the same pending intent,
        // updating it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder = new NotificationCompat.Builder(context);
        // setContent uses the custom remoteViews rather than the builder's standard title and
        // text, and auto-cancel removes the notification when it is tapped.
        notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 55555 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(55555, notificationBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent's contents are not read; any broadcast delivered here shows the
        // notification.
        showOpenAppNotification(context);
    }
}
