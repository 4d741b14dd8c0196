/*
 * Listens to accessibility events and passes the package name of each new foreground window to the
 * AppLockManager singleton through onResult; the service itself keeps no state between events.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppLockManager;

/**
 * Reports the package of each window that comes to the front to AppLockManager.
 */
public class AppLockAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            AppLockManager.getInstance(this).onResult(event.getPackageName().toString());
        }
    }

    @Override
    public void onInterrupt() {
    }
}
