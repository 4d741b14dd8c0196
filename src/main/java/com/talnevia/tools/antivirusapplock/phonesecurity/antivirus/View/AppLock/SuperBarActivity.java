package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

/**
 * Base of the screens with a toolbar: sets the subclass's layout, binds its views and makes the
 * layout's Toolbar the support action bar, so getSupportActionBar() is never null in a subclass.
 */
public abstract class SuperBarActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
