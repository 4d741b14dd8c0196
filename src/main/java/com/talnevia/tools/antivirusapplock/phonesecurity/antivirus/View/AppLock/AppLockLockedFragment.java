/*
 * Shows the list of locked apps through a LockedAppsPresenter, which builds an AppLockAdapter and
 * message and hands them back through showAppList. A broadcast receiver listens for the
 * add_app_lock action and asks the presenter to reload, so the list updates when another screen
 * sends that action. The receiver is registered on the host activity in onCreateView and
 * unregistered in onDestroy, and both calls use the same instance.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppLockAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.ui.applock.LockedAppsPresenter;

public class AppLockLockedFragment extends Fragment implements AppLockView {

    /**
     * Filled by bindViews and written by showAppList.
     */
    ListView listView;
    TextView titleView;
    BroadcastReceiver receiver;
    IntentFilter filter;
    private LockedAppsPresenter presenter;


    /**
     * Must run before the presenter loads, since showAppList writes into these two views.
     */
    private void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.tvAllAppFragmentAppLock);
        this.listView = (ListView) view.findViewById(R.id.lvAllAppFragmentAppLock);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_applock_all_app, container, false);
        this.bindViews(view);
        // The presenter gets the host activity as its context and this fragment as the AppLockView
        // it reports back to.
        this.presenter = new LockedAppsPresenter(this.getActivity(), this);
        this.presenter.loadLockedApps();
        this.receiver = new AppLockLockedFragment.AppLockChangeReceiver();
        // Only broadcasts whose action equals this exact string trigger a reload, so a sender must
        // use the same action.
        this.filter = new IntentFilter("com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.add_app_lock");
        // Registered on the host activity, so the receiver is tied to the activity's context
        // rather than the fragment's view.
        this.getActivity().registerReceiver(this.receiver, this.filter);
        return view;
    }


    @Override
    public void showAppList(AppLockAdapter appLockAdapter, String message) {
        this.listView.setAdapter(appLockAdapter);
        this.titleView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object that was registered in onCreateView.
        this.getActivity().unregisterReceiver(this.receiver);
    }

    /**
     * Reloads the locked-app list each time the add_app_lock broadcast arrives.
     */
    class AppLockChangeReceiver extends BroadcastReceiver {
        AppLockChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloading goes back through the presenter, which calls showAppList again with a new
            // adapter.
            AppLockLockedFragment.this.presenter.loadLockedApps();
        }
    }
}
