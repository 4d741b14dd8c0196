/*
 * Runs as the lock screen's view binding: the super call stores the target and binds the toolbar,
 * then the three lock-screen fields are looked up in the same source view.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.takwolf.android.lock9.Lock9View;

/**
 * Binds the pattern view, its caption and the Forgot Password link after the superclass binding.
 */
public class AppLockScreenActivity_ViewBinding<T extends AppLockScreenActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockScreenActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws an IllegalStateException naming the field when the id is missing or
        // the view has another type.
        target.lock_view = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'lock_view'", Lock9View.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tv_forgot_password = Utils.findRequiredViewAsType(source, R.id.tv_forgot_password, "field 'tv_forgot_password'", TextView.class);
    }
}
