/*
 * Sets AppLockHomeActivity's rv_app_lock list and title fields from the given root after the
 * parent binding runs; a missing id or wrong view type throws with the field name.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class AppLockHomeActivity_ViewBinding<T extends AppLockHomeActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockHomeActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.rv_app_lock = Utils.findRequiredViewAsType(source, R.id.rv_app_lock, "field 'rv_app_lock'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }
}
