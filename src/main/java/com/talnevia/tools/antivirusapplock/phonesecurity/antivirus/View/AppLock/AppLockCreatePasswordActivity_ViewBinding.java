/*
 * Assigns each annotated field of the setup activity from the inflated view tree, after the
 * superclass constructor has bound the fields SuperBarActivity declares. The fields are
 * package-private so this class, in the same package, can write them directly.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.takwolf.android.lock9.Lock9View;

/**
 * Binds the pattern, question and answer views of the setup screen after the superclass binding.
 */
public class AppLockCreatePasswordActivity_ViewBinding<T extends AppLockCreatePasswordActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockCreatePasswordActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredView and findRequiredViewAsType fail with the quoted field description when
        // the id is missing from the layout; the typed form also fails when the view is not of the
        // given class.
        target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
        target.edt_answer = Utils.findRequiredViewAsType(source, R.id.edt_answer, "field 'edt_answer'", EditText.class);
        target.la_password = Utils.findRequiredView(source, R.id.la_password, "field 'la_password'");
        target.la_password_again = Utils.findRequiredView(source, R.id.la_password_again, "field 'la_password_again'");
        target.la_question = Utils.findRequiredView(source, R.id.la_question, "field 'la_question'");
        target.lock_view = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'lock_view'", Lock9View.class);
        target.lock_view_again = Utils.findRequiredViewAsType(source, R.id.lock_view_again, "field 'lock_view_again'", Lock9View.class);
        target.spinner_question = Utils.findRequiredViewAsType(source, R.id.spinner_question, "field 'spinner_question'", Spinner.class);
    }
}
