/*
 * Stores the target so unbind can clear what was bound; subclass bindings extend the constructor
 * with more views and, per @CallSuper, must call this unbind from theirs.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

/**
 * Binds the toolbar every SuperBarActivity layout holds; the subclasses' bindings call it first.
 */
public class SuperBarActivity_ViewBinding<T extends SuperBarActivity> implements Unbinder {
    protected T target;

    public SuperBarActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled below, so a second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target = null;
    }
}
