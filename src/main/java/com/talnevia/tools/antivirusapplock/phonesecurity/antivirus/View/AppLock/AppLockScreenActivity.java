/*
 * Whether the "packageName" extra is present decides the mode for the whole screen: the title, the
 * up arrow, what back does, what a correct pattern does and whether SVLock is stopped. A drawn
 * pattern is compared with the "password" value saved during setup; a wrong one only shows a
 * message and the screen stays. The forgot link opens AppLockForgotPasswordActivity without
 * finishing this screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVLock;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.takwolf.android.lock9.Lock9View;

/**
 * Asks for the stored pattern. Opened from the main screen it leads to the app list; opened by
 * SVLock with a locked app's package in "packageName" it sends the passed broadcast for that
 * package, so the user may go on into the app.
 */
public class AppLockScreenActivity extends SuperBarActivity {

    @BindView(R.id.lock_view)
    Lock9View lock_view;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_forgot_password)
    TextView tv_forgot_password;

    private SharedPreferences prefs;

    /**
     * Null when the screen is opened from inside the app, which is how every branch below tells
     * the two modes apart.
     */
    private String packageName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_lock_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("App_Lock_Settings", MODE_PRIVATE);
        packageName = getIntent().getStringExtra("packageName");

        if (packageName != null) {
            title.setText(getString(R.string.draw_pattern_to_open, AppUtils.getAppName(this, packageName)));
        }
        lock_view.setCallBack(new UnlockPatternListener());
        tv_forgot_password.setOnClickListener(new ForgotClickListener());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.main_app_lock);
            // Over a locked app there is no up arrow, so the only ways out are the pattern or the
            // back button, which goes to the launcher.
            getSupportActionBar().setDisplayHomeAsUpEnabled(packageName == null);
            getSupportActionBar().setDisplayShowHomeEnabled(packageName == null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the pattern screen of a locked app goes to the launcher, not back into the app.
     */
    @Override
    public void onBackPressed() {
        if (packageName != null) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (packageName != null) {
            // Stopping SVLock here ends its run however the screen closes (a correct pattern, back
            // to the launcher, or any other finish), which keeps the service's running state in
            // step with the screen.
            stopService(new Intent(this, SVLock.class));
        }
    }

    class UnlockPatternListener implements Lock9View.CallBack {

        @Override
        public void onFinish(String pass) {
            // When no pattern is stored, getString gives null and equals returns false, so every
            // attempt is refused.
            if (!pass.equals(prefs.getString("password", null))) {
                Snackbar.make(lock_view, R.string.wrong_pattern, Snackbar.LENGTH_SHORT).show();
                return;
            }
            if (packageName != null) {
                // The broadcast names the unlocked package so its receiver can tell which app was
                // passed.
                Intent passed = new Intent("com.star.applock.applicationpassedtest");
                passed.putExtra("packageName", packageName);
                sendBroadcast(passed);
            } else {
                startActivity(new Intent(AppLockScreenActivity.this, AppLockHomeActivity.class));
            }
            // Finishing in both branches also leads to onDestroy, which stops SVLock in the
            // locked-app mode.
            finish();
        }

    }

    class ForgotClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(AppLockScreenActivity.this, AppLockForgotPasswordActivity.class));
        }
    }

}
