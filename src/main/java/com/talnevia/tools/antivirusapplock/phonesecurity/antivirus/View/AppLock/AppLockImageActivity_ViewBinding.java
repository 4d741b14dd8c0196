/*
 * Fills the image screen's delete button and two text fields from the inflated view after the
 * superclass constructor binds the shared fields; a missing id or a wrong view type makes binding
 * fail with the quoted field name.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

/**
 * Binds the delete button, app name and date of the image screen after the superclass binding.
 */
public class AppLockImageActivity_ViewBinding<T extends AppLockImageActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockImageActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.img_del = Utils.findRequiredViewAsType(source, R.id.img_del, "field 'img_del'", ImageView.class);
        target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    }
}
