/*
 * Shows device storage figures and the installed apps ranked by on-disk size. startScan shows a
 * progress dialog, counts the filtered apps whose package info resolves, starts a RefreshTask that
 * runs once a second, and runs PackageSizeTask, which asks the hidden getPackageSizeInfo for each
 * package. Observers then append results to appList from other threads. RefreshTask waits until
 * appList reaches installedCount, then drops small or failed entries, sorts, builds the adapter,
 * updates the view and dismisses the dialog. showStorageUsage is separate and reads StorageInfo's
 * three sizes.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.presenter.usagestorage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.DeviceUtils;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.adapter.AppStorageAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppInfo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.AppSizeComparator;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps.StorageInfo;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.UseageStorage.UseageStorageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoragePresenter {
    /**
     * Number of entries RefreshTask waits for, set by startScan.
     */
    private int installedCount;
    private StorageInfo scanner;
    /**
     * Read in showStorageUsage as used, free and total, in that order.
     */
    private float [] sizes;
    private Activity activity;
    private UseageStorageView view;
    private ArrayList<AppInfo> appList;
    /**
     * Created in startScan; RefreshTask calls isShowing on it, so polling may only start after it
     * exists, as startScan arranges.
     */
    private ProgressDialog progressDialog;
    private AppStorageAdapter adapter;
    /**
     * Created in startScan on the calling thread's looper; both the refresh posts and their
     * removal go through it.
     */
    private Handler handler;

    /**
     * One observer per package. Each callback adds one entry to the shared list, a bare "0" when
     * the size is missing, so the list length counts the packages that have reported.
     */
    private class PackageStatsObserver extends IPackageStatsObserver.Stub {
        PackageManager packageManager;
        String packageName;
        Activity activity;
        ArrayList<AppInfo> items;


        public PackageStatsObserver(String packageName, Activity activity, ArrayList<AppInfo> items) {
            this.activity = activity;
            this.packageName = packageName;
            this.packageManager = activity.getPackageManager();
            this.items = items;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            try {
                // Looks the package up again, so a package removed since the request throws here
                // and takes the fallback below.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,PackageManager.GET_PERMISSIONS);
                this.packageManager.getPackageInfo(this.packageName, 0);
                String pkg = appInfo.packageName;
                String label = (String) packageManager.getApplicationLabel(appInfo);
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                // Sums the eight internal and external size fields and truncates to whole MB by
                // integer division: 12,582,912 bytes gives "12 MB" and 9,437,183 bytes gives "8
                // MB".
                String sizeText =(pStats.externalDataSize+pStats.externalMediaSize+pStats.externalCacheSize+pStats.externalCodeSize+pStats.externalObbSize+pStats.codeSize+pStats.dataSize+pStats.cacheSize)/1024/1024+" MB";

                long sizeByte  = (pStats.externalDataSize+pStats.externalMediaSize+pStats.externalCacheSize+pStats.externalCodeSize+pStats.externalObbSize+pStats.codeSize+pStats.dataSize+pStats.cacheSize);
                AppInfo entry = new AppInfo(label, pkg, icon, sizeText);
                entry.setSize(sizeByte);
                // Locked because callbacks for different packages can run on other threads at the
                // same time.
                synchronized (items) { items.add(entry); }
                Log.d("bbbb", "size: " + items.size()+"-"+installedCount+"-"+sizeText);
            } catch (Exception e) {
                e.printStackTrace();
                // Adds exactly one entry even on failure, so the list can still reach
                // installedCount; the "0" text makes RefreshTask drop it.
                synchronized (items) { items.add(new AppInfo(packageName, packageName, null, "0")); }
            }

        }

    }

    /**
     * Only issues the requests. Results come back later through the observers, and a package whose
     * reflective call throws gets a bare "0" entry.
     */
    public void collectPackageSizes(ArrayList<String> packages, Activity activity, ArrayList<AppInfo> items) {
        PackageManager packageManager = activity.getPackageManager();
        // One request per package name; each adds one entry later through its observer, or one at
        // once on failure.
        for(int i=0; i<packages.size(); i++) {
            try {
                // getPackageSizeInfo is a hidden API, so it is reached through reflection
                Method method = packageManager.getClass().getMethod( "getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class );
                method.invoke( packageManager, packages.get(i), new PackageStatsObserver(packages.get(i), activity, items));
            } catch (Exception e) {
                e.printStackTrace();
                // The same fallback as in the observer, for a failed reflective call.
                synchronized (items) { items.add(new AppInfo(packages.get(i), packages.get(i), null, "0")); }
            }
        }
    }

    class PackageSizeTask extends AsyncTask<ArrayList<String>, ArrayList<AppInfo>, ArrayList<AppInfo> > {

        Activity activity;
        ArrayList<AppInfo> items;
        ArrayList<String> packages;

        public PackageSizeTask(Activity activity, ArrayList<String> packages, ArrayList<AppInfo> items) {
            this.activity = activity;
            this.packages = packages;
            this.items = items;
        }



        @Override
        protected ArrayList<AppInfo> doInBackground(ArrayList<String>... params) {
            // Runs the request loop off the main thread. Results arrive through the observers
            // after this returns, so nothing is returned, and RefreshTask, not onPostExecute,
            // detects completion.
            collectPackageSizes(packages, activity, items);

            return null;
        }


        @Override
        protected void onPostExecute(ArrayList<AppInfo> appInfos) {
            super.onPostExecute(appInfos);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    public StoragePresenter(Activity context, UseageStorageView view) {
        this.activity = context;
        this.view = view;
        scanner = new StorageInfo(context);
        scanner.getStorageSizes();
        sizes = new float [3];
        appList = new ArrayList<>();
    }

    /**
     * A single shared instance, so removeCallbacks matches the posts made by scheduleRefresh.
     */
    public Runnable refreshTask =new RefreshTask();
    class RefreshTask implements Runnable {
        @Override
        public void run() {
            // wait until every installed package has reported its size
            if (appList.size()== installedCount){
                // Walks backwards so that removing index i does not shift entries not yet visited.
                for(int i = appList.size() - 1; i >= 0; i--) {
                    // Drops entries formatted "0 MB" to "8 MB", which are apps under 9 MB after
                    // truncation, and the bare "0" fallback entries. An app of 8.9 MB is removed
                    // and one of 9.0 MB is kept.
                    if(appList.get(i).getSizeText().equals("0 MB")||appList.get(i).getSizeText().equals("1 MB")||appList.get(i).getSizeText().equals("2 MB")||appList.get(i).getSizeText().equals("3 MB")||appList.get(i).getSizeText().equals("4 MB")||appList.get(i).getSizeText().equals("5 MB")||appList.get(i).getSizeText().equals("6 MB")||appList.get(i).getSizeText().equals("7 MB")||appList.get(i).getSizeText().equals("8 MB")||appList.get(i).getSizeText().equals("0")) {
                        appList.remove(i);
                    }
                }
                Collections.sort(appList, new AppSizeComparator());
                adapter = new AppStorageAdapter(activity,R.layout.item_app_usage_storage,appList);
                // The count in the label is taken after filtering.
                view.showAppList(adapter,activity.getString(R.string.storage_app_user_install,appList.size()));
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // This path does not post again, and this call also clears any post still pending.
                handler.removeCallbacks(refreshTask);
                return;
            }else{
                // Otherwise checks again in one second; only stopScan ends the polling before the
                // counts match.
                scheduleRefresh();
            }
        }
    }



    private void scheduleRefresh(){    handler.postDelayed(refreshTask, 1000);}

    public void stopScan(){    handler.removeCallbacks(refreshTask);}

    public void showStorageUsage(){
        sizes = scanner.getStorageSizes();
        String used = activity.getString(R.string.storage_memory_used,sizes[0] +" GB");
        String free =activity.getString(R.string.storage_memory_free, sizes[1]+" GB");
           // Only the percentage is truncated. For example, 3.7 used against sizes[2] = 16 gives 23.
           int usedPercent = (int) (sizes[0]*100 / sizes[2]);
        view.showMemory(used,free,usedPercent);
    }
    public void startScan(){
        progressDialog  = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.storage_loading);
        progressDialog.setMessage(activity.getString(R.string.storage_loading_detail));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        List<ApplicationInfo> pkgAppsList = DeviceUtils.getFilteredInstalledApps(activity);
        final PackageManager pm = activity.getPackageManager();
        // Only packages whose info resolves are counted here, while every name in the list still
        // gets a request below.
        installedCount=0;
        for(int i = 0; i < pkgAppsList.size(); i++) {
            try {
                pm.getPackageInfo(pkgAppsList.get(i).packageName,0);
                installedCount++;
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
        }
         // Created before the first post so that RefreshTask runs on this thread's looper.
         handler = new Handler();
         scheduleRefresh();

        ArrayList<String> packageNames = new ArrayList<>();
        for(int i = 0; i < pkgAppsList.size(); i++) {
            packageNames.add(pkgAppsList.get(i).packageName);

        }

        // Cleared before the task starts so old entries do not count toward the new total. It is
        // the same list object the observers append to.
        appList.clear();


        PackageSizeTask task = new PackageSizeTask(activity,packageNames,appList);
        // The task reads its packages from the constructor, not from this argument.
        task.execute(packageNames);
    }


}
