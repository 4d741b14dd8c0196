/*
 * Opens the store listing for this app, either directly or after a yes/no dialog whose yes button
 * leads into rateApp; nothing is remembered between calls.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

/**
 * Sends the user to this app's store page to rate it.
 */
public class AppRater {

    /**
     * Opens the store app on this app's page; without a store app, the web page opens instead.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        // The market: scheme is handled only by an installed store app; when there is none,
        // startActivity throws ActivityNotFoundException and the same listing opens as an https
        // page, which a browser can take.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows the dialog at once on the given activity; the listener keeps that activity so a yes
     * can start rateApp from it.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_tittle)
                .setMessage(R.string.rate_app_detail)
                .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rateApp(activity);
                    }
                })
                .setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
