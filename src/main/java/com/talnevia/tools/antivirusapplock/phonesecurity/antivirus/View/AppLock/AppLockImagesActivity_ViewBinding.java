/*
 * Sets AppLockImagesActivity's rv_images after the parent binding; it throws an exception naming
 * the field if the id is missing or the view is not a RecyclerView.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class AppLockImagesActivity_ViewBinding<T extends AppLockImagesActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockImagesActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    }
}
