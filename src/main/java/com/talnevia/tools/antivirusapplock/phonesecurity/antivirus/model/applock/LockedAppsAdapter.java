/*
 * Shows apps in a two-section list with sticky headers. Section 0 holds apps that
 * AppUtils.isRecommendedToLock accepts and section 1 holds all the rest, each sorted with
 * LockedApp's ordering. The caller's list is the only source. rebuildLists splits it into the two
 * section lists at construction and whenever notifyAllSectionsDataSetChanged runs, so later
 * changes to the caller's list show only after that call. Row taps and toggle taps go to an
 * OnItemToggleListener with the app's index in the caller's list, its section and its position.
 * notifySectionItemChanged flips the app's locked flag before redrawing the row.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppUtils;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockedAppsAdapter extends SectioningAdapter {
    /**
     * This is the caller's list itself, not a copy. The two section lists hold the same LockedApp
     * objects, so a locked flag changed through one of them shows in all three.
     */
    List<LockedApp> apps;
    List<LockedApp> recommendedApps;
    List<LockedApp> otherApps;
    private Context context;
    private OnItemToggleListener listener;

    //adapter cho lock app
    public LockedAppsAdapter(Context context, List<LockedApp> lockedApps) {
        // The section lists must exist before rebuildLists runs, because it clears them first.
        this.context = context;
        this.apps = lockedApps;
        this.otherApps = new ArrayList<>();
        this.recommendedApps = new ArrayList<>();
        this.rebuildLists();
    }

    /**
     * Both lists are cleared first so that repeated rebuilds never duplicate entries. AppUtils
     * alone chooses the section. Sorting, though, uses compareByPriority, which reads each app's
     * own recommended field. That field can therefore change the order inside a section but never
     * the section an app lands in.
     */
    private void rebuildLists() {
        this.recommendedApps.clear();
        this.otherApps.clear();
        for (LockedApp app : this.apps) {
            if (AppUtils.isRecommendedToLock(app.getPackageName())) {
                this.recommendedApps.add(app);
            } else {
                this.otherApps.add(app);
            }
        }
        Collections.sort(this.recommendedApps);
        Collections.sort(this.otherApps);
    }

    /**
     * Always reports two sections, even when one of them has no apps.
     */
    @Override
    public int getNumberOfSections() {
        return 2;
    }

    /**
     * Any section index other than 0 or 1 reports zero items.
     */
    @Override
    public int getNumberOfItemsInSection(int section) {
        switch (section) {
            case 0:
                return this.recommendedApps.size();
            case 1:
                return this.otherApps.size();
            default:
                return 0;
        }
    }

    /**
     * The lists must be rebuilt before super runs, because the library then reads section sizes
     * and rows from them. Calling super alone would redraw the old split and order.
     */
    @Override
    public void notifyAllSectionsDataSetChanged() {
        this.rebuildLists();
        super.notifyAllSectionsDataSetChanged();
    }

    @Override
    public boolean doesSectionHaveHeader(int section) {
        return true;
    }

    @Override
    public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    /**
     * Header text comes from string resources: recommend_to_lock for section 0 and other for
     * section 1. Any other section leaves the header unchanged.
     */
    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder holder, int section) {
        SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
        switch (section) {
            case 0:
                headerViewHolder.headerText.setText(this.context.getResources().getString(R.string.recommend_to_lock));
                return;
            case 1:
                headerViewHolder.headerText.setText(this.context.getResources().getString(R.string.other));
                return;
            default:
                return;
        }
    }

    @Override
    public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return this.createAppViewHolder(parent);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_lock, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * The two cases bind rows the same way. They differ only in the list they read and in the
     * listener classes, which report section 0 or 1. New listeners are attached on every bind and
     * capture the app and position of that bind. A later rebuild that reorders the lists changes
     * what a position means only after rows are bound again.
     */
    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder holder, int section, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        LockedApp app;
        switch (section) {
            case 0:
                app = this.recommendedApps.get(position);
                appViewHolder.appName.setText(app.getLabel());
                // The icon is looked up through AppUtils on each bind and is not cached in the
                // adapter.
                appViewHolder.appIcon.setImageDrawable(AppUtils.getAppIcon(app.getPackageName(), this.context));
                appViewHolder.lockToggle.setChecked(app.isLocked());
                appViewHolder.container.setOnClickListener(new RecommendedClickListener(appViewHolder, app, position));
                appViewHolder.lockToggle.setOnClickListener(new RecommendedToggleListener(appViewHolder, app, position));
                return;
            case 1:
                app = this.otherApps.get(position);
                appViewHolder.appName.setText(app.getLabel());
                appViewHolder.appIcon.setImageDrawable(AppUtils.getAppIcon(app.getPackageName(), this.context));
                appViewHolder.lockToggle.setChecked(app.isLocked());
                appViewHolder.container.setOnClickListener(new OtherAppClickListener(appViewHolder, app, position));
                appViewHolder.lockToggle.setOnClickListener(new OtherAppToggleListener(appViewHolder, app, position));
                return;
            default:
                return;
        }
    }

    //click listener cho item
    public void setOnItemToggleListener(OnItemToggleListener listener){
        // Only one listener is held. A second call replaces the first, and null turns reporting
        // off.
        this.listener = listener;
    }


    //khoi tao view
    public class AppViewHolder extends SectioningAdapter.ItemViewHolder {
        public TextView appName;
        public ImageView appIcon;
        public ToggleButton lockToggle;
        private View container;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.la_item);
            this.appName = (TextView) itemView.findViewById(R.id.tv_application_name);
            this.appIcon = (ImageView) itemView.findViewById(R.id.img_icon_app);
            this.lockToggle = (ToggleButton) itemView.findViewById(R.id.toggle_lock);
        }
    }

    public class SectionHeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView headerText;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            this.headerText = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }

    class OtherAppClickListener implements View.OnClickListener {
        final AppViewHolder holder;
        final LockedApp app;
        final int position;

        OtherAppClickListener(AppViewHolder holder, LockedApp app, int position) {
            this.holder = holder;
            this.app = app;
            this.position = position;
        }

        /**
         * A tap on the row passes the toggle along without changing it. The listener decides
         * whether to lock, and can call notifySectionItemChanged to flip the stored flag.
         */
        @Override
        public void onClick(View view) {
            if (LockedAppsAdapter.this.listener != null) {
                // indexOf uses LockedApp.equals, so this is the index of the first app in the
                // caller's list with the same package name, or -1 if no app in that list matches.
                LockedAppsAdapter.this.listener.onToggle(this.holder.lockToggle, LockedAppsAdapter.this.apps.indexOf(this.app), 1, this.position);
            }
        }
    }

    class OtherAppToggleListener implements View.OnClickListener {
        final AppViewHolder holder;
        final LockedApp app;
        final int position;

        OtherAppToggleListener(AppViewHolder holder, LockedApp app, int position) {
            this.holder = holder;
            this.app = app;
            this.position = position;
        }

        /**
         * A ToggleButton flips its own checked state before its click listener runs. Inverting it
         * here puts back the state from before the click, so a row tap and a toggle tap reach the
         * listener with the same state. The visible change is left to the listener.
         */
        @Override
        public void onClick(View view) {
            if (this.holder.lockToggle.isChecked()) {
                this.holder.lockToggle.setChecked(false);
            } else {
                this.holder.lockToggle.setChecked(true);
            }
            if (LockedAppsAdapter.this.listener != null) {
                LockedAppsAdapter.this.listener.onToggle(this.holder.lockToggle, LockedAppsAdapter.this.apps.indexOf(this.app), 1, this.position);
            }
        }
    }

    class RecommendedClickListener implements View.OnClickListener {
        final AppViewHolder holder;
        final LockedApp app;
        final int position;

        RecommendedClickListener(AppViewHolder holder, LockedApp app, int position) {
            this.holder = holder;
            this.app = app;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (LockedAppsAdapter.this.listener != null) {
                LockedAppsAdapter.this.listener.onToggle(this.holder.lockToggle, LockedAppsAdapter.this.apps.indexOf(this.app), 0, this.position);
            }
        }
    }

    class RecommendedToggleListener implements View.OnClickListener {
        final AppViewHolder holder;
        final LockedApp app;
        final int position;

        RecommendedToggleListener(AppViewHolder holder, LockedApp app, int position) {
            this.holder = holder;
            this.app = app;
            this.position = position;
        }

        /**
         * Same as the other section's toggle handler: the state the button set on its own is
         * undone, then section 0 is reported with the app's index in the caller's list.
         */
        @Override
        public void onClick(View view) {
            if (this.holder.lockToggle.isChecked()) {
                this.holder.lockToggle.setChecked(false);
            } else {
                this.holder.lockToggle.setChecked(true);
            }
            if (LockedAppsAdapter.this.listener != null) {
                LockedAppsAdapter.this.listener.onToggle(this.holder.lockToggle, LockedAppsAdapter.this.apps.indexOf(this.app), 0, this.position);
            }
        }
    }

    /**
     * appIndex is the app's position in the caller's list, or -1 if no app there matches. section
     * is 0 or 1, and position is the index within that section.
     */
    public interface OnItemToggleListener {
        void onToggle(ToggleButton toggleButton, int appIndex, int section, int position);
    }

    /**
     * Flips the locked flag of the app at this section position, then lets super redraw the row,
     * so calling it twice restores the first state. The lists are not re-sorted; a newly locked
     * app keeps its place until notifyAllSectionsDataSetChanged. Section numbers other than 0 and
     * 1 only redraw. Nothing here saves the change to disk.
     */
    @Override
    public void notifySectionItemChanged(int section, int position) {
        switch (section) {
            case 0:
                LockedApp app = this.recommendedApps.get(position);
                app.setLocked(!app.isLocked());
                break;
            case 1:
                LockedApp otherApp = this.otherApps.get(position);
                otherApp.setLocked(!otherApp.isLocked());
                break;
        }
        super.notifySectionItemChanged(section, position);
    }

}
