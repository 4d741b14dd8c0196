/*
 * Binds ScanningActivity's progressBar field to the view with id progressBar2 in the given source,
 * failing if that view is missing or not a ProgressBar. unbind nulls that field and the stored
 * target, so calling it twice throws IllegalStateException.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class ScanningActivity_ViewBinding<T extends ScanningActivity> implements Unbinder {
    protected T target;

    public ScanningActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.progressBar = null;

        this.target = null;
    }
}
