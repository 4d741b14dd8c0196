package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the security questions in a spinner. Each item is the question text itself.
 */
public class QuestionSpinnerAdapter extends ArrayAdapter<String> {

    public QuestionSpinnerAdapter(Context context, String[] questions) {
        super(context, android.R.layout.simple_spinner_item, questions);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
