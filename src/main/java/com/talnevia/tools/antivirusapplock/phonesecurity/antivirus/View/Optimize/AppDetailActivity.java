/*
 * Shows one installed app's details and permissions, and lets the user open its system settings,
 * uninstall it or whitelist it. The app is named by a package name taken from the launching
 * Intent. onCreate binds the views and reads that name from either the "id_app_detail" or the
 * "id_install_app" extra. It then hands the name to AppDetailPresenter, which fills the screen by
 * calling back into showItem, showTitle and showList through RiskAppView. The extra that was
 * present decides whether the ignore button is shown and where Back leads.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan.MainActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.PermissionAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.optimize.AppDetailPresenter;

public class AppDetailActivity extends AppCompatActivity implements View.OnClickListener,RiskAppView {
    ImageView iconImage;
    ImageView infoImage;
    TextView nameText;
    TextView versionText;
    TextView dateText;
    TextView sizeText;
    Button cancelButton;
    Button uninstallButton;
    Button ignoreButton;
    ListView permissionList;
    LinearLayout cardLayout;

    /**
     * Kept so onBackPressed and onClick can check which extra launched the screen; it is assigned
     * in onCreate, before either of them can run.
     */
    Intent intent;

    /**
     * Stays empty until onCreate replaces it with whichever extra is present; getStringExtra gives
     * null if the extra is missing.
     */
    private String packageName = "";
    private AppDetailPresenter presenter;
    private void initViews(){
        iconImage = (ImageView) findViewById(R.id.imgIconAppDetail);
        infoImage = (ImageView) findViewById(R.id.imgInforAppDetail);
        nameText = (TextView) findViewById(R.id.tvNameAppDetail);
        versionText = (TextView) findViewById(R.id.tvVersionAppDetail);
        dateText = (TextView) findViewById(R.id.tvDateAppDetail);
        sizeText = (TextView) findViewById(R.id.tvSizeAppDetail);
        cancelButton = (Button) findViewById(R.id.btCancelAppDetail);
        uninstallButton = (Button) findViewById(R.id.btUninstallAppDetail);
        ignoreButton = (Button) findViewById(R.id.btIgnoreAppDetail);
        permissionList = (ListView) findViewById(R.id.lvPermissionAppDetail);
        cardLayout = (LinearLayout) findViewById(R.id.cvAppDetail);

        nameText.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 1));

        dateText.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));
        sizeText.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));
        versionText.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));
        cancelButton.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));
        uninstallButton.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));
        ignoreButton.setTypeface(AppPreferences.loadTypeface(AppDetailActivity.this, 2));

        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        cancelButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        infoImage.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public void showItem(Drawable iconDrawable,String name,String version,String install) {
        iconImage.setImageDrawable(iconDrawable);
        nameText.setText(name);
        dateText.setText(install);
        versionText.setText(version);
    }

    @Override
    public void showList(PermissionAdapter adapter) {
        permissionList.setAdapter(adapter);
    }

    @Override
    public void showTitle(String title) {
        sizeText.setText(title);
    }

    @Override
    public void onBackPressed() {
        // When opened with "id_install_app", Back starts MainActivity and closes this screen
        // instead of returning to whatever was underneath.
        if (intent.hasExtra("id_install_app")){
            startActivity(new Intent(AppDetailActivity.this,MainActivity.class));
            finish();
        }
        else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgInforAppDetail:
                DeviceUtils.openAppDetailsSettings(AppDetailActivity.this,packageName);
                break;
            case R.id.btCancelAppDetail:
                finish();
                break;
            case R.id.btUninstallAppDetail:
                // The screen closes as soon as the uninstall request is sent, so it is not left
                // showing an app that may be gone.
                DeviceUtils.uninstallPackage(AppDetailActivity.this,packageName);
                finish();
                break;
            case R.id.btIgnoreAppDetail:
                //ignore app
                if (intent.hasExtra("id_app_detail")){
                    // Whitelisting happens only in "id_app_detail" mode; in the other mode
                    // onCreate hides this button.
                    presenter.addToWhiteList(packageName);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        // initViews runs first because the else branch below hides ignoreButton, which must
        // already be bound.
        intent = getIntent();
        if (intent.hasExtra("id_app_detail")){
            packageName = intent.getStringExtra("id_app_detail");
        }else {
            packageName = intent.getStringExtra("id_install_app");
            ignoreButton.setVisibility(View.GONE);
        }

        // Created only after packageName is resolved; both presenter calls report back through
        // this activity as the view.
        presenter = new AppDetailPresenter(AppDetailActivity.this,this);
        presenter.showAppDetail(packageName);
        presenter.loadPermissions(packageName);
    }
}
