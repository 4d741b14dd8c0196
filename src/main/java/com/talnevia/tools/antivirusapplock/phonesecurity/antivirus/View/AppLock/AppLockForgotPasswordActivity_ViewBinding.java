/*
 * Assigns each view field of AppLockForgotPasswordActivity from the given root view, looking each
 * one up by its id. Every lookup is required: ButterKnife's Utils throws an exception naming the
 * field if the id is missing, and the typed lookups also throw when the view has a different type.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.takwolf.android.lock9.Lock9View;

public class AppLockForgotPasswordActivity_ViewBinding<T extends AppLockForgotPasswordActivity> extends SuperBarActivity_ViewBinding<T> {
    public AppLockForgotPasswordActivity_ViewBinding(T target, View source) {
        // The parent binding runs first, so fields declared by the base activity are set before
        // this class's fields.
        super(target, source);

        // The text argument only labels the field in the exception message when the lookup fails.
        target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
        target.edt_answer = Utils.findRequiredViewAsType(source, R.id.edt_answer, "field 'edt_answer'", EditText.class);
        // The three panels are bound as plain View, because the activity only changes their
        // visibility.
        target.la_password = Utils.findRequiredView(source, R.id.la_password, "field 'la_password'");
        target.la_password_again = Utils.findRequiredView(source, R.id.la_password_again, "field 'la_password_again'");
        target.la_question = Utils.findRequiredView(source, R.id.la_question, "field 'la_question'");
        target.lock_view = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'lock_view'", Lock9View.class);
        target.lock_view_again = Utils.findRequiredViewAsType(source, R.id.lock_view_again, "field 'lock_view_again'", Lock9View.class);
        target.spinner_question = Utils.findRequiredViewAsType(source, R.id.spinner_question, "field 'spinner_question'", Spinner.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.title_1 = Utils.findRequiredViewAsType(source, R.id.title_1, "field 'title_1'", TextView.class);
        target.title_2 = Utils.findRequiredViewAsType(source, R.id.title_2, "field 'title_2'", TextView.class);
        target.title_again = Utils.findRequiredViewAsType(source, R.id.title_again, "field 'title_again'", TextView.class);
    }
}
