/*
 * First-run screen that shows a dropping app icon, a policy line built from an HTML string and a
 * pre-ticked confirm box. Get Started opens MainActivity and clears the first-open flag only while
 * the box is ticked; otherwise a toast asks for confirmation. Tapping the policy line opens the
 * page through an ACTION_VIEW intent and ticks the box.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.SflashScreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;

public class SflashScreenActivity extends AppCompatActivity {

    Button getStartedButton;
    AppCompatCheckBox confirmCheckBox;
    ImageView iconView;
    TextView policyText;

    /**
     * Chooses the parser by API level: N and newer use the two-argument form in legacy mode, and
     * older devices get the one-argument form.
     */
    public static Spanned fromHtmlCompat(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY );
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Handle click get Start button, start Main Screen when user check Confirm, show Toast if not check
     */
    class GetStartedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The box starts ticked in onCreate, so this path is taken unless the user unticks it.
            if (confirmCheckBox.isChecked()){
                Intent intent = new Intent(SflashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                // finish() only schedules the close, so this line still runs and records that the
                // first run is over.
                AppPreferences.setFirstOpen(SflashScreenActivity.this,false);
            }else Toast.makeText(SflashScreenActivity.this,R.string.sflash_confirm,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle Click privacy text, open browser to read policy, auto Confirm
     */
    class PolicyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/"));
            startActivity(intent);
            if (!confirmCheckBox.isChecked()) confirmCheckBox.setChecked(true);
        }
    }


    /**
     * Create Activity
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sflash_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);

        getStartedButton = (Button) findViewById(R.id.btGetStartedSflash);
        policyText = (TextView) findViewById(R.id.tvPolicySflash);
        iconView = (ImageView) findViewById(R.id.imgIconSflash);
        confirmCheckBox=(AppCompatCheckBox) findViewById(R.id.cbConfirmSflash);
        // Starts ticked, so Get Started works on the first tap.
        confirmCheckBox.setChecked(true);

        // If the 2000 ms drop animation fails, the error is only logged and setup carries on.
        try {
            YoYo.with(Techniques.DropOut).duration(2000).playOn(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getStartedButton.setOnClickListener(new GetStartedClickListener());
        // The string resource holds HTML markup, which fromHtmlCompat turns into styled text.
        policyText.setText(fromHtmlCompat(getString(R.string.sflash_name_2)));
        policyText.setOnClickListener(new PolicyClickListener());
    }
}
