package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.a;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class ScanningActivity_ViewBinding<T extends ScanningActivity> implements Unbinder {
    protected T target;

    /**
     * Binds progressBar from id progressBar2. The field must stay non-private for this assignment.
     */
    public ScanningActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.progressBar = a.a(source, R.id.progressBar2, "field 'progressBar'", ProgressBar.class);
    }
}
