/*
 * Turns the available and total storage byte counts from DeviceUtils into a three-slot float array
 * for display; dividing by 1024 three times gives binary gigabytes.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps;

import android.app.Activity;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;

public class StorageInfo {
    private Activity activity;

    public StorageInfo(Activity activity) {
        this.activity = activity;
    }

    // Returns used, available and total storage in GB, rounded to two decimals.
    public float[] getStorageSizes() {
        float[] sizes = new float[3];
        float available = DeviceUtils.getAvailableStorageBytes() / 1024.0f / 1024.0f / 1024.0f;
        float total = DeviceUtils.getTotalStorageBytes() / 1024.0f / 1024.0f / 1024.0f;
        float roundedAvailable = Math.round(available * 100.0f) / 100.0f;
        float roundedTotal = Math.round(total * 100.0f) / 100.0f;
        // Used space is rounded from the unrounded difference, so it can differ from total minus
        // available: 31.996 and 10.004 round to 32.0 and 10.0, but used becomes 21.99.
        sizes[0] = Math.round((total - available) * 100.0f) / 100.0f;
        sizes[1] = roundedAvailable;
        sizes[2] = roundedTotal;
        return sizes;
    }
}
