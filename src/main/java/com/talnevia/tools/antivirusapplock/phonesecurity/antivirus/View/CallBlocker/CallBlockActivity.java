/*
 * Shows a call-blocking screen with one list view that switches between the call log, blocked
 * calls and a searchable contact list. Each toolbar menu choice asks CallBlockPresenter to load a
 * list. The CallBlockView methods then let a caller, such as the presenter that receives this
 * activity at creation, swap in the adapter and set the label. Two static fields, blockedOnly and
 * searchText, and the instance flag searchHidden record which list mode is active. Each menu
 * action sets them and then calls invalidateOptionsMenu, so the search item is rebuilt to match.
 * Contact lists need WRITE_CONTACTS, which is asked for through a custom dialog using request code
 * 12413.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AdManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppPreferences;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.BlockedCallAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallBlockContactAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.CallRecordAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.ui.callblock.CallBlockPresenter;

public class CallBlockActivity extends AppCompatActivity implements CallBlockView {

    /**
     * True only while the blocked-calls list is chosen. Because it is public and static, it is
     * shared across instances and outlives the activity, so onCreate resets it to false.
     */
    public static boolean blockedOnly;
    ListView contactList;
    Toolbar toolbar;
    TextView numberLabel;
    /**
     * Holds the current search query, set on each change of the SearchView text before contacts
     * are reloaded. It is static like blockedOnly and is cleared to empty in onCreate.
     */
    public static String searchText = "";
    /**
     * When true, onCreateOptionsMenu hides the search item; only the contact list modes set it to
     * false.
     */
    private boolean searchHidden;

    private CallBlockPresenter presenter;

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbarCallBlock);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.call_block_tittle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        contactList = findViewById(R.id.lvContactCallBlock);
        numberLabel = findViewById(R.id.tvNumberContactCallBlock);
        numberLabel.setTypeface(AppPreferences.loadTypeface(this, 2));
        // One listener serves every adapter, and it passes only the row position, not the adapter
        // or its item, to the presenter.
        contactList.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void showBlockedCalls(BlockedCallAdapter blockedCallAdapter, String label) {
        contactList.setAdapter(blockedCallAdapter);
        numberLabel.setText(label);
    }

    /**
     * Unlike the other two show methods, a failure while setting this adapter or label is caught
     * and logged under the tag searcherror instead of crashing the activity.
     */
    @Override
    public void showSearchResults(CallBlockContactAdapter callBlockContactAdapter, String label) {
        try {
            contactList.setAdapter(callBlockContactAdapter);
            numberLabel.setText(label);
        } catch (Exception e) {
            Log.d("searcherror", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showCallLog(CallRecordAdapter adapter, String label) {
        contactList.setAdapter(adapter);
        numberLabel.setText(label);
    }

    @Override
    public void onBackPressed() {
        // The ad counter is bumped after the back navigation has been handed to super, so every
        // back press from this screen is counted.
        super.onBackPressed();
        AppPreferences.incrementAdsCounter(this);
        AppPreferences.shouldShowInterstitialAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DeviceUtils.setStatusBarColor(this, R.color.background_safe_up);
        // If any setup step throws, the activity finishes instead of showing a half-built screen.
        // The mode state and the presenter are set only after initViews succeeds.
        try {
            initViews();
            // Resets shared static state that may be left over from an earlier instance, and
            // starts in call-log mode with search hidden.
            blockedOnly = false;
            searchText = "";
            searchHidden = true;
            presenter = new CallBlockPresenter(this, this);
            presenter.showCallLog();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
        // Runs whether or not setup succeeded, so the interstitial is requested even when finish()
        // was called above.
        AdManager.showInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call_block, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The menu is rebuilt on each invalidateOptionsMenu call, so the search item follows
        // searchHidden. The query listener is attached only when the item is visible.
        if (searchHidden) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            searchView.setOnQueryTextListener(new SearchQueryListener());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both contact menu items run the same steps. Without WRITE_CONTACTS they show the
        // explanation dialog; otherwise they load contacts and switch to contact mode with search
        // shown.
        if (id == R.id.action_contact_call_block) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View permissionRequestDialog = layoutInflater.inflate(R.layout.dialog_request_permission, null);
                TextView tvTittleRequest = (TextView) permissionRequestDialog.findViewById(R.id.tvTittleRequetPermission);
                TextView tvFunctionQuest = (TextView) permissionRequestDialog.findViewById(R.id.tvFunctionquetPermission);
                Button btConfirmQuest = (Button) permissionRequestDialog.findViewById(R.id.btConfirmRequestPermission);
                // The system permission request happens only after the user taps the dialog's
                // confirm button. Tapping outside the dialog dismisses it with no request.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setView(permissionRequestDialog);
                dialog.show();
                tvTittleRequest.setText(getString(R.string.permission_request_contact));
                tvFunctionQuest.setText(getString(R.string.call_all_all_contact));
                btConfirmQuest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(CallBlockActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 12413);
                    }
                });
            }else {
                // Loading starts before the mode flags change, and invalidateOptionsMenu then
                // makes the search item visible.
                presenter.loadContactsAsync();
                blockedOnly = false;
                searchHidden = false;
                invalidateOptionsMenu();
            }
            return true;
        } else if (id == R.id.action_all_contact_block) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View permissionRequestDialog = layoutInflater.inflate(R.layout.dialog_request_permission, null);
                TextView tvTittleRequest = (TextView) permissionRequestDialog.findViewById(R.id.tvTittleRequetPermission);
                TextView tvFunctionQuest = (TextView) permissionRequestDialog.findViewById(R.id.tvFunctionquetPermission);
                Button btConfirmQuest = (Button) permissionRequestDialog.findViewById(R.id.btConfirmRequestPermission);
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setView(permissionRequestDialog);
                dialog.show();
                tvTittleRequest.setText(getString(R.string.permission_request_contact));
                tvFunctionQuest.setText(getString(R.string.call_all_all_contact));
                btConfirmQuest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(CallBlockActivity.this, new String[]{Manifest.permission.WRITE_CONTACTS}, 12413);
                    }
                });
            }else {
                presenter.loadContactsAsync();
                blockedOnly = false;
                searchHidden = false;
                invalidateOptionsMenu();
            }
            return true;
        } else if (id == R.id.action_all_incoming_call) {
            presenter.showCallLog();
            blockedOnly = false;
            searchHidden = true;
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.action_blocked_call) {
            presenter.refreshBlockedList();
            blockedOnly = true;
            searchHidden = true;
            invalidateOptionsMenu();
            return true;
        }

        // Other items, including the home-up arrow, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 12413: {
                // The request counts as granted only if at least one result came back and the
                // first one is granted. An empty array, as when the request is interrupted, is
                // treated as a denial.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (granted) {
                    presenter.loadContactsAsync();
                    blockedOnly = false;
                    searchHidden = false;
                    invalidateOptionsMenu();
                } else {
                    // Before Android 6.0 there are no runtime permissions or rationale checks, so
                    // a denial simply ends here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return;
                    }

                    // The rationale check is true when the user denied but can still be asked
                    // again, so a short toast is shown. It is false after a denial with
                    // do-not-ask-again, when only the system settings screen can grant the
                    // permission.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {

                        Toast.makeText(this, R.string.permisstion, Toast.LENGTH_SHORT).show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.request_permission);
                        builder.setPositiveButton(R.string.grant_permission, new SettingsClickListener());
                        builder.setNegativeButton(R.string.close, new DismissClickListener());
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Opens this app's system details page, addressed by a package: URI, so the user can grant the
     * permission by hand. It reuses 12413 as the activity request code.
     */
    class SettingsClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 12413);
            dialog.dismiss();
        }
    }

    class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            presenter.showContactDialog(position);
        }
    }

    /**
     * Each change in the query text updates searchText and reloads contacts. Returning false from
     * both callbacks keeps the SearchView's default handling for submit and for change.
     */
    class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            searchText = newText;
            presenter.loadContactsAsync();
            return false;
        }
    }
}
