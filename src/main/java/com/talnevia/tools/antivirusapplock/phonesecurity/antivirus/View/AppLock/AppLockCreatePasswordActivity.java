/*
 * Walks the user through three panels of one layout by switching their visibility: each pattern
 * callback moves to the next panel, and only saveSettings writes anything. The first pattern stays
 * in a field until the answer is accepted, so nothing reaches the "App_Lock_Settings" preferences
 * if the user leaves midway. The "password" key written here is the one the pattern screen
 * compares against when unlocking.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.QuestionSpinnerAdapter;
import com.takwolf.android.lock9.Lock9View;

/**
 * First setup in three panels: new pattern, the same pattern again, then security question and
 * answer. The pattern, question and answer are saved together when the answer is given, and the
 * app list opens.
 */
public class AppLockCreatePasswordActivity extends SuperBarActivity {

    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.edt_answer)
    EditText edt_answer;
    @BindView(R.id.la_password)
    View la_password;
    @BindView(R.id.la_password_again)
    View la_password_again;
    @BindView(R.id.la_question)
    View la_question;
    @BindView(R.id.lock_view)
    Lock9View lock_view;
    @BindView(R.id.lock_view_again)
    Lock9View lock_view_again;
    @BindView(R.id.spinner_question)
    Spinner spinner_question;

    private SharedPreferences prefs;

    /**
     * Set by the first pattern panel and compared against the repeated pattern; it is saved only
     * once the answer is accepted.
     */
    private String firstPattern;

    @Override
    public int getLayoutResId() {
        // Reuses the forgot-password layout, which holds all three panels; onCreate decides which
        // one shows first.
        return R.layout.activity_app_lock_forgot_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("App_Lock_Settings", MODE_PRIVATE);

        // The shared layout opens on the question panel; setup starts with the pattern.
        la_question.setVisibility(View.GONE);
        // Only one panel is visible at a time; the listeners below move forward by hiding the
        // current panel and showing the next.
        la_password_again.setVisibility(View.GONE);
        la_password.setVisibility(View.VISIBLE);

        spinner_question.setAdapter(new QuestionSpinnerAdapter(this, getResources().getStringArray(R.array.question_arrays)));
        done.setOnClickListener(new SubmitClickListener());
        edt_answer.setOnEditorActionListener(new AnswerEditorActionListener());
        lock_view.setCallBack(new FirstPatternListener());
        lock_view_again.setCallBack(new ConfirmPatternListener());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.create_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * An empty answer is refused. Otherwise the pattern, the selected question text and the answer
     * are stored and the app list opens.
     */
    private void saveSettings() {
        if (edt_answer.getText().toString().length() == 0) {
            Snackbar.make(la_question, R.string.answer_is_not_empty, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // apply() writes in the background, so the next activity starts without waiting for the
        // disk.
        prefs.edit()
                .putString("password", firstPattern)
                .putString("question", spinner_question.getSelectedItem().toString())
                .putString("answer", edt_answer.getText().toString())
                .apply();
        startActivity(new Intent(this, AppLockHomeActivity.class));
        // Finishing removes setup from the back stack, so back from the app list does not return
        // here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class FirstPatternListener implements Lock9View.CallBack {

        @Override
        public void onFinish(String pass) {
            // The first drawing is taken as it is and the confirm panel is shown; the check
            // happens only at confirmation.
            firstPattern = pass;
            la_password.setVisibility(View.GONE);
            la_password_again.setVisibility(View.VISIBLE);
        }

    }

    class ConfirmPatternListener implements Lock9View.CallBack {

        @Override
        public void onFinish(String pass) {
            // On a mismatch the confirm panel stays and firstPattern is kept, so the user redraws
            // only the second pattern, not both.
            if (firstPattern.equals(pass)) {
                la_password_again.setVisibility(View.GONE);
                la_question.setVisibility(View.VISIBLE);
            } else {
                Snackbar.make(la_password_again, R.string.patterns_do_not_match, Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveSettings();
        }
    }

    class AnswerEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Done action saves; returning false leaves the event to the
            // default handling as well.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveSettings();
            }
            return false;
        }

    }

}
