/*
 * Lets the user reset the app-lock pattern by answering a stored security question and then
 * drawing a new pattern twice. The screen moves through three panels by switching their
 * visibility: the question panel la_question, then la_password, then la_password_again.
 * checkAnswer runs from either the done button or the keyboard's Done action and opens the first
 * pattern panel on a match. The first pattern view saves its result in firstPattern, and the
 * confirm view reads it, so the first drawing has to finish before the confirmation. A matching
 * confirmation writes the pattern under "password" in "App_Lock_Settings" and closes the screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.QuestionSpinnerAdapter;
import com.takwolf.android.lock9.Lock9View;

public class AppLockForgotPasswordActivity extends SuperBarActivity {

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
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_1)
    TextView title_1;
    @BindView(R.id.title_2)
    TextView title_2;
    @BindView(R.id.title_again)
    TextView title_again;

    /**
     * Private preferences file that holds the "question", "answer" and "password" keys read and
     * written by this screen.
     */
    private SharedPreferences prefs;

    /**
     * Pattern from the first drawing, kept for the confirm listener to compare against.
     */
    private String firstPattern;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_lock_forgot_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        // Opened here so it is set before checkAnswer or the confirm listener can run, since those
        // only fire on user input.
        prefs = getSharedPreferences("App_Lock_Settings", MODE_PRIVATE);

        setupListeners();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.forgot_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    private void init() {
    }

    private void setupListeners() {
        spinner_question.setAdapter(new QuestionSpinnerAdapter(this, getResources().getStringArray(R.array.question_arrays)));
        done.setOnClickListener(new SubmitClickListener());
        edt_answer.setOnEditorActionListener(new AnswerEditorActionListener());
        lock_view.setCallBack(new FirstPatternListener());
        lock_view_again.setCallBack(new ConfirmPatternListener());
    }

    /**
     * Stops with a message if the answer is empty. Otherwise both the selected question and the
     * typed answer must match the stored values by exact, case-sensitive String.equals. For
     * example, a stored answer "blue" rejects "Blue". On a match the question panel is hidden and
     * the first pattern panel is shown.
     */
    private void checkAnswer() {
        if (edt_answer.getText().toString().length() == 0) {
            Snackbar.make(la_password_again, R.string.answer_is_not_empty, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Compares the spinner item's toString text, so the adapter's items must render to exactly
        // the text that was stored under "question".
        boolean same_question = prefs.getString("question", "").equals(spinner_question.getSelectedItem().toString());
        boolean same_answer = prefs.getString("answer", "").equals(edt_answer.getText().toString());
        if (same_question && same_answer) {
            la_question.setVisibility(View.GONE);
            la_password.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(la_password_again, R.string.question_or_answer_do_not_match, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * When the first drawing finishes, keeps the pattern and moves to the confirm panel. A null
     * pass is still stored, but the panels stay as they are.
     */
    class FirstPatternListener implements Lock9View.CallBack {

        @Override
        public void onFinish(String pass) {
            firstPattern = pass;
            if (firstPattern != null) {
                la_password.setVisibility(View.GONE);
                la_password_again.setVisibility(View.VISIBLE);
            }
        }

    }

    class ConfirmPatternListener implements Lock9View.CallBack {

        @Override
        public void onFinish(String pass) {
            // Both drawings must produce equal strings. On a match the new pattern replaces
            // "password" through apply(), which writes in the background, and the activity
            // finishes. Otherwise a message is shown and the user stays on the confirm panel to
            // draw again.
            if (firstPattern.equals(pass)) {
                prefs.edit().putString("password", pass).apply();
                finish();
            } else {
                Snackbar.make(la_password_again, R.string.patterns_do_not_match, Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            checkAnswer();
        }
    }

    class AnswerEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkAnswer();
            }
            // Returning false does not consume the action, so the editor's default handling of
            // Done still runs after the check.
            return false;
        }

    }

}
