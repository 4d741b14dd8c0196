/*
 * Runs the app's home screen: it shows the device's scan status, routes taps on the bubbles,
 * feature tiles and drawer items to other screens, and binds to the monitor service while the
 * screen is visible. onCreate sets the layout and calls initViews, which creates the presenter.
 * Each onResume asks the presenter for the current status, and the presenter reports back through
 * updateStatus. The back key opens a no-cancel exit dialog that showCloseDialog must build
 * beforehand. The No button rebuilds that dialog so the next back press gets fresh hidden buttons
 * and a new countdown.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.MainScan;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.RecSer.SVMonitorShield;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppRater;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockCreatePasswordActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock.AppLockScreenActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker.CallBlockActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Optimize.OptimizeActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost.ScanningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Protection.ProtectionActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.Scanning.ScaningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.SflashScreen.SflashScreenActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageData.UseageDataActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage.UsageStorageActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.mainscan.MainScanPresenter;

import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,MainScanView{

    /**
     * Inflated by showCloseDialog and rewritten on every countdown tick of the exit dialog.
     */
    TextView countdownText;
    TextView scanText;
    TextView scan2Text;
    TextView stateText;
    TextView state2Text;

    /**
     * Replaced together with yesButton and noButton on every showCloseDialog call, so they always
     * belong to the current exitDialog.
     */
    View dialogView;
    Button yesButton;
    Button noButton;

    ImageView bubbleBigIcon;
    ImageView bubbleSmallIcon;
    ImageView appLockIcon;
    ImageView callBlockerIcon;
    ImageView riskIcon;

    LinearLayout protectionLayout;
    LinearLayout phoneBoosterLayout;
    LinearLayout appLockLayout;
    LinearLayout callBlockerLayout;
    TextView appNameText;

    /**
     * Only set once initViews runs; onDestroy uses it as a sign that the views exist.
     */
    private Animation bubbleAnimation;
    LayoutInflater inflater;
    private AlertDialog exitDialog;
    /**
     * Controller for this activity
     */
    private MainScanPresenter scanController;

    private SVMonitorShield shieldService;
    /**
     * One instance serves every bind and unbind, because unbindService must get the same
     * connection object that was passed to bindService.
     */
    private ServiceConnection serviceConnection = new MonitorServiceConnection();
    /**
     * Set by each bind in onResume. onStop checks it so that it unbinds only a binding it made,
     * whether or not the connection has arrived.
     */
    boolean serviceBound = false;


    //region VIEWS
    private void initViews() {

        // Requires setContentView(R.layout.activity_main) to have run first, otherwise every
        // lookup here returns null.
        scanText = (TextView) findViewById(R.id.tvScanMain);
        scan2Text = (TextView) findViewById(R.id.tvScan2Main);
        stateText = (TextView) findViewById(R.id.tvStateMain);
        state2Text = (TextView) findViewById(R.id.tvState2Main);
        appNameText= (TextView) findViewById(R.id.tvAppNameMain);

        bubbleBigIcon= (ImageView)findViewById(R.id.imgBubbleBigMain);
        ImageView arrowIcon = (ImageView)findViewById(R.id.imgArrowMain);
        bubbleSmallIcon = (ImageView)findViewById(R.id.imgBubbleSmallMain);
        appLockIcon= (ImageView)findViewById(R.id.imgAppLockMain);
        callBlockerIcon = (ImageView)findViewById(R.id.imgCallBlockerkMain);
        riskIcon= (ImageView)findViewById(R.id.imgRiskMain);
        protectionLayout= (LinearLayout)findViewById(R.id.lnProtectionMain);
        phoneBoosterLayout= (LinearLayout)findViewById(R.id.lnPhoneBoosterMain);
        appLockLayout= (LinearLayout)findViewById(R.id.lnAppLockMain);
        callBlockerLayout= (LinearLayout)findViewById(R.id.lnCallBlockerMain);

        // The arrow scrolls the page to its bottom, and posting the scroll lets it run after the
        // pending layout pass. The arrow is hidden right after being wired, so the listener has no
        // visible effect while it stays GONE.
        try{
            final ScrollView scrollMain=(ScrollView) findViewById(R.id.svMain);
            arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollMain.post(new Runnable() {
                        public void run() {
                            scrollMain.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            arrowIcon.setVisibility(View.GONE);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Starts the small bubble's scale animation; onDestroy clears it.
        bubbleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_bubble_small);
        bubbleSmallIcon.startAnimation(bubbleAnimation);
        try {
            // The slide-in is started on the risk icon, which is then hidden; updateStatus shows
            // it again only for a status that is not safe.
            YoYo.with(Techniques.SlideInDown)
                    .duration(2000)
                    .playOn(riskIcon);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        riskIcon.setVisibility(View.GONE);

        bubbleBigIcon.setOnClickListener(this);
        bubbleSmallIcon.setOnClickListener(this);
        protectionLayout.setOnClickListener(this);
        phoneBoosterLayout.setOnClickListener(this);
        appLockLayout.setOnClickListener(this);
        callBlockerLayout.setOnClickListener(this);

        // The index 1 or 2 chooses which font AppPreferences returns, so the main labels share one
        // font and the detail labels another.
        scanText.setTypeface(AppPreferences.loadTypeface(this,1));
        scan2Text.setTypeface(AppPreferences.loadTypeface(this,2));
        stateText.setTypeface(AppPreferences.loadTypeface(this,1));
        appNameText.setTypeface(AppPreferences.loadTypeface(this,1));
        state2Text.setTypeface(AppPreferences.loadTypeface(this,2));

        // The activity is passed both as Context and as MainScanView, which lets the presenter
        // call updateStatus on this screen.
        scanController=new MainScanPresenter(this,this);



        callBlockerIcon.setImageResource(R.drawable.ic_call_blocker_main);
        appLockIcon.setImageResource(R.drawable.ic_app_lock_main);

        AdManager.loadBannerAd(MainActivity.this);
    }

    /**
     * Precondition: showCloseDialog has already built exitDialog, dialogView and both buttons,
     * with the buttons hidden.
     */
    private void showExitDialog() {
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(DeviceUtils.hasNetworkConnection(MainActivity.this)){
                    // With a network, a 2 s timer ticks about once per second and the buttons
                    // appear only in onFinish. Integer division truncates, so a tick at 1999 ms
                    // left shows "(1)".
                    new CountDownTimer(2 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(getString(R.string.exit_app)+"("+millisUntilFinished/1000+")");
                        }

                        @Override
                        public void onFinish() {
                            yesButton.setVisibility(View.VISIBLE);
                            noButton.setVisibility(View.VISIBLE);
                            countdownText.setText(R.string.exit_app);
                        }
                    }.start();
                }else{
                    // Offline there is no wait, and the buttons and plain title appear as soon as
                    // the dialog shows.
                    yesButton.setVisibility(View.VISIBLE);
                    noButton.setVisibility(View.VISIBLE);
                    countdownText.setText(R.string.exit_app);
                }

            }
        });
        exitDialog.setView(dialogView);
        exitDialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog and the back key cannot close it, so only Yes or No can.
        exitDialog.setCancelable(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Yes finishes this activity, so the app is left from this screen.
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // The dismissed dialog's buttons are already visible, so a new dialog is built for
                // the next back press.
                showCloseDialog();
            }
        });

        exitDialog.show();

    }

    /**
     * Builds a feedback email that carries device and app details in its body. It first tries a
     * mailto SENDTO intent and returns it if any installed app can handle it. Otherwise it returns
     * a chooser over a plain-text SEND intent with the same address, subject and body.
     */
    public Intent createFeedbackIntent(Context context) {
        String osVersion = Build.VERSION.RELEASE;
        int deviceVersion = Build.VERSION.SDK_INT;
        String deviceName = getDeviceName();
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionApp = pInfo.versionName;
        String desc = "--------------------\nApp information:\n"
                + "\nPhone name :" + deviceName
                + "\nAPI Level: " + deviceVersion
                + "\nVersion: " + osVersion
                + "\nApp version: " + versionApp
                + "\nUsername: " + "customer"
                + "\n--------------------\n\nContent : " ;

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // Each part is passed through Uri.encode, so spaces and newlines in the subject and body
        // become percent-escapes inside the mailto URI.
        emailIntent.setData(Uri.parse("mailto:"
                + Uri.encode("feedback@mail.example")
                + "?subject=" + Uri.encode("FeedBack from Android")
                + "&body=" + Uri.encode(desc)));
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(emailIntent, 0);
        if (!activities.isEmpty()) {
            return emailIntent;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { "feedback@mail.example" });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack from Android");
        sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
        return Intent.createChooser(sendIntent, "send gmail for developer");
    }


    /**
     * Capitalizes only the first character and leaves the rest as it is: "samsung" becomes
     * "Samsung", "LG" is returned unchanged, and null or "" gives "".
     */
    public String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException. status2Text must not be null.
     */
    @Override
    public void updateStatus(String statusText, String status2Text, String color, int icon) {
        stateText.setText(statusText);
        state2Text.setText(status2Text);
        stateText.setTextColor(Color.parseColor(color));
        bubbleBigIcon.setImageResource(icon);
        // Safety is decided by comparing the detail text with the localized safe string. Any other
        // text gets the suspicious status bar colour and shows the risk icon.
        if(status2Text.equals(getString(R.string.main_safe_detail))){
            DeviceUtils.setStatusBarColor(this,R.color.main_safe);
            riskIcon.setVisibility(View.GONE);
        }
        else{
            DeviceUtils.setStatusBarColor(this,R.color.main_susipious);
            riskIcon.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_feedback) {
            sendFeedback();
        }else if (id == R.id.nav_rateapp){
            AppRater.rateApp(this);
        }else if (id == R.id.nav_usage_data){
            startActivity(new Intent(this, UseageDataActivity.class));
        }else if (id == R.id.nav_usage_storage){
            startActivity(new Intent(this, UsageStorageActivity.class));
        }

        // The drawer closes for every item, including ones not matched above, and returning true
        // marks the item as handled.
        DrawerLayout navDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Checks run in a fixed order: usage access on API 22 and up, overlay permission on API 23 and
     * up, then the accessibility service, then the saved password. A missing grant sends the user
     * to grant it and stops there, so the user has to tap App Lock again afterwards.
     */
    public void applock(View view){
        SharedPreferences relockPrefs = getSharedPreferences("App_Lock_Settings", Context.MODE_PRIVATE);
        // check for usage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !AppUtils.hasUsageAccess(MainActivity.this)) {
            AppUtils.requestUsageAccess(MainActivity.this);
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package URI makes the settings screen open directly on this app's overlay
            // switch. The intent is started at the end of the method.
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + MainActivity.this.getPackageName()));
        } else {
            // Check accessibility
            if(!AppUtils.isAccessibilityEnabled(MainActivity.this)){
                AlertDialog.Builder showGrantAccessibility=new AlertDialog.Builder(this);
                showGrantAccessibility.setTitle(R.string.privacy_grant_permission);
                showGrantAccessibility.setMessage(R.string.privacy_grant_permission_detail);
                View dialogGrantPermission=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_tutorial_applock,null);
                showGrantAccessibility.setView(dialogGrantPermission);
                showGrantAccessibility.setPositiveButton(R.string.app_yes,new AccessibilitySettingsListener());
                showGrantAccessibility.setNegativeButton(R.string.app_no,new MainActivity.DismissListener());
                showGrantAccessibility.show();
                return;
            }
            // if the password has been set previously then skip the password creation activity
            boolean passwordPresent = relockPrefs.getString("password", null) != null;
            if (passwordPresent) {
                intent = new Intent(MainActivity.this, AppLockScreenActivity.class);
            } else { // password not set yet
                intent = new Intent(MainActivity.this, AppLockCreatePasswordActivity.class);
            }
        }
        startActivity(intent);
    }

    public void sendFeedback() {
        startActivity(createFeedbackIntent(this));
    }

    /**
     * Avoids repeating the brand: manufacturer "Samsung" with model "Samsung X" gives "Samsung X",
     * while "google" with "Pixel 3" gives "Google Pixel 3". startsWith is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Builds the exit dialog without showing it, with both buttons hidden until showExitDialog's
     * countdown or offline branch shows them. It is called from onCreate and again after No.
     */
    public void showCloseDialog(){
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_close_app, null);

        yesButton=(Button)dialogView.findViewById(R.id.btYesCloseApp);
        noButton=(Button)dialogView.findViewById(R.id.btNoCloseApp);
        countdownText=(TextView)dialogView.findViewById(R.id.tvDownTimerCloseApp);
        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);

        exitDialog = new AlertDialog.Builder(this).create();
        // The native ad is loaded into the dialog's own view, so each rebuilt dialog gets its own
        // ad load.
        AdManager.loadNativeAd(dialogView);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise it opens the exit dialog instead of calling
        // super, so back never finishes this screen directly.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBubbleBigMain:
            case R.id.imgBubbleSmallMain:
                // Having no network only shows a toast, and the scan or optimize screen still
                // opens.
                if(!DeviceUtils.hasNetworkConnection(this)){
                    Toast.makeText(this,R.string.notifi_not_internet,Toast.LENGTH_SHORT).show();
                }
                // After a recent scan the user goes straight to OptimizeActivity with "mainsafe"
                // set to true; otherwise a new scan starts.
                if(AppPreferences.isScanRecent(this)){
                    Intent intent=new Intent(this, OptimizeActivity.class);
                    intent.putExtra("mainsafe",true);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(this, ScaningActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lnPhoneBoosterMain:
                startActivity(new Intent(this, ScanningActivity.class));
                break;
            case R.id.lnProtectionMain:
                startActivity(new Intent(this, ProtectionActivity.class));
                break;
            case R.id.lnCallBlockerMain:
                // Without WRITE_CALL_LOG an explanation dialog opens first. Its confirm button
                // starts the system request with code 12412, whose answer is handled in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    View dialogRequestPermission=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_request_permission,null);
                    final TextView tittlePermissionText=(TextView)dialogRequestPermission.findViewById(R.id.tvTittleRequetPermission);
                    TextView functionPermissionText=(TextView)dialogRequestPermission.findViewById(R.id.tvFunctionquetPermission);
                    Button confirmButton=(Button)dialogRequestPermission.findViewById(R.id.btConfirmRequestPermission);
                    final AlertDialog dialog=new AlertDialog.Builder(this).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setView(dialogRequestPermission);
                    dialog.show();

                    tittlePermissionText.setText(getString(R.string.permission_request_phone_state));
                    functionPermissionText.setText(getString(R.string.main_call_blocker));
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(
                                    MainActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_CALL_LOG
                                    },
                                    12412);
                        }
                    });
                }else {
                    Intent intent=new Intent(this, CallBlockActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lnAppLockMain:
                // applock does not read its View argument, so null is passed.
                applock(null);
                break;
        }
    }

    //region ACTIVITY LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On first open the splash screen takes over and this activity finishes without a layout,
        // views, presenter or exit dialog.
        if(AppPreferences.isFirstOpen(this)){
            Intent intent=new Intent(this, SflashScreenActivity.class);
            startActivity(intent);
            finish();
        }else{
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ButterKnife.bind(this);
            DeviceUtils.setStatusBarColor(this,R.color.background_safe_up);
            initViews();

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // syncState makes the toolbar's drawer icon match the drawer's current open or closed
            // state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // A failure while saving the open time or scheduling the reminder is only logged, so
            // the screen still finishes setting up.
            try {
                AppPreferences.saveNotifyOpenApp(MainActivity.this, new Date());
                DeviceUtils.scheduleOpenAppReminder(MainActivity.this); // schedule open app reminder
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Builds the first exit dialog so that the first back press has one ready.
            showCloseDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bubbleAnimation != null) {
            bubbleSmallIcon.clearAnimation(); //Clear bubble animation
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // 12412 is the request code used by the call blocker permission request in onClick.
            case 12412: {
            // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent(this,CallBlockActivity.class);
                    startActivity(intent);
                } else {
                    // user check "Never ask again" option. show dialog here to allow user manually enable the permission
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length == 0) {
                        return;
                    }
                    // After a denial, a false rationale result means the system will no longer
                    // show the prompt. The user is then offered this app's settings page to grant
                    // the permission by hand, and otherwise gets a toast.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle(R.string.request_permission)
                                .setPositiveButton(R.string.grant_permission, new AppDetailsSettingsListener())
                                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(this,R.string.permisstion , Toast.LENGTH_SHORT).show();
                    }
                }
            }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the status every time the screen comes back, for example after a scan screen
        // closes.
        scanController.showScanResult(AppPreferences.isScanRecent(this));
        /*Bind to service*/
        Intent startIntent = new Intent(this, SVMonitorShield.class);
        // Starting the service before binding keeps it running after onStop unbinds.
        // BIND_AUTO_CREATE would also create it if needed.
        if (!AppUtils.isServiceRunning(this, SVMonitorShield.class)) startService(startIntent);
        serviceBound = bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);  //Binding to the service!
    }

    @Override
    public void onStop() {
        super.onStop();
        /*Destroy service listiner*/
        if (serviceBound) {
            // Matches the bind made in onResume, so the screen holds no binding while stopped.
            unbindService(serviceConnection); // unbind service if it is bound
            serviceBound = false;
        }
    }

    //endregion
    /* *
     * Monitor Service connection interface , to interact with service when needed
     */
    class MonitorServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            // The cast only works if the service's onBind returns a SVMonitorShield.MonitorBinder.
            SVMonitorShield.MonitorBinder binder = (SVMonitorShield.MonitorBinder) iBinder;
            shieldService = binder.getService(); //Get service
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called when the service process dies. The binding stays until onStop unbinds it.
            shieldService = null;
        }
    }

    /**
     * Opens the system accessibility settings list, where the user has to enable the app's service
     * before App Lock can proceed.
     */
    class AccessibilitySettingsListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent accessibilitySettingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accessibilitySettingsIntent);
            dialog.dismiss();
        }
    }

    /**
     * Opens this app's details page in system settings, using the URI "package:" plus the app's
     * package name. It reuses request code 12412.
     */
    class AppDetailsSettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 12412);
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog without any other action, used for the accessibility prompt's No button.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

}
