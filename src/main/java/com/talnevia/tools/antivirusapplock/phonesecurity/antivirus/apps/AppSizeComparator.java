package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.apps;

import java.util.Comparator;

/**
 * Orders apps by size, largest first, so sorting with it gives descending size.
 */
public class AppSizeComparator implements Comparator<AppInfo> {
    
    @Override
    public int compare(AppInfo app1, AppInfo app2) {
        return compareSize(app1, app2);
    }
    
    /**
     * Compares two apps with respect to their size. The result is negative if
     * the size of the first app is larger than the size of the second one.
     * That is, bigger apps precede smaller ones.
     */
    public int compareSize(AppInfo app1, AppInfo app2) {
        long size1 = app1.getSize();
        long size2 = app2.getSize();
        
        // Decide if the size of app1 is larger than, equal to or less than
        // the size of app2.
        if (size1 > size2) {
            // Uses comparisons rather than subtraction, so long differences beyond int range
            // cannot flip the sign.
            return -1;
        }
        if (size1 == size2) {
            return 0;
        }
        return 1;
    }
    
}
