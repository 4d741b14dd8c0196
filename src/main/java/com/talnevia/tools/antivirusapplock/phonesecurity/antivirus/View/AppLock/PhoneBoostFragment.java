/*
 * Builds a checkbox list over AppUtils.getAppItems and keeps each row's ticked state in the shared
 * appItems list, recomputing the shown total on every tick and once after inflation. Boost reads
 * the same list: it asks ActivityManager to kill each ticked package's background processes, then
 * stores the ticked total on the host and switches it to the boosted fragment. The host must be a
 * ScanningActivity, since boost() casts to it.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost.ScanningActivity;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.AppItem;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.AppListAdapter;

import java.util.List;

/**
 * Lists the running apps ScanningActivity ticked, with the total of the ticked ones. Boost stops
 * the ticked apps' background processes and hands the amount freed to the boosted screen.
 */
public class PhoneBoostFragment extends Fragment {

    TextView totalText;
    /**
     * The same list object is handed to the adapter, so ticks written here by position match the
     * rows shown.
     */
    private List<AppItem> appItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_boost, container, false);
        totalText = view.findViewById(R.id.tv_total_boost);
        appItems = AppUtils.getAppItems(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_boost);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AppListAdapter adapter = new AppListAdapter(getActivity(), appItems);
        adapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked view is cast to CheckBox, so the adapter must pass the checkbox
                // itself; its new state is copied into the item at that position.
                appItems.get(position).setChecked(((CheckBox) view).isChecked());
                showTotal();
            }
        });
        recyclerView.setAdapter(adapter);
        Button boostButton = view.findViewById(R.id.btn_boost);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost();
            }
        });
        // Sets the label before first display, covering items that arrive already ticked.
        showTotal();
        return view;
    }

    /**
     * Sum of the ticked apps' sizes in MB, each truncated as the list shows it.
     */
    private int checkedSize() {
        int total = 0;
        for (AppItem item : appItems) {
            if (item.isChecked()) {
                // Each size is divided and truncated before summing: two items of 1536 give 1 + 1
                // = 2, not 3.
                total += (int) (item.getSize() / 1024L);
            }
        }
        return total;
    }

    private void showTotal() {
        totalText.setText(getString(R.string.boost_total, checkedSize()));
    }

    private void boost() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (AppItem item : appItems) {
            if (item.isChecked()) {
                activityManager.killBackgroundProcesses(item.getPackageName());
            }
        }
        ScanningActivity activity = (ScanningActivity) getActivity();
        // Recomputed after the kills; it reads only the ticked flags, so it equals the total last
        // shown.
        activity.boostAmount = checkedSize();
        activity.showBoostedFragment();
    }
}
