/*
 * Represents an app in the lock list, with a label, a package name, a locked flag and a
 * recommended flag. Equality uses only the package name. The ordering through compareTo puts
 * recommended apps first, then locked apps, then sorts by label.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock;

public class LockedApp implements Comparable{
    private String label;
    private String packageName;
    private boolean locked;
    private boolean recommended;
    public LockedApp(String label, String packageName, boolean locked) {
        this.label = label;
        this.packageName = packageName;
        this.locked = locked;
    }

    /**
     * If exactly one app is recommended, that app comes first (-1 or 1). If neither is recommended
     * and exactly one is locked, the locked app comes first. In every other case the labels
     * decide: both recommended (locked state is then ignored), both locked, or both unlocked. For
     * example, two unlocked, unrecommended apps labelled "Camera" and "Chrome" give a negative
     * result.
     */
    public int compareByPriority(LockedApp lockedApp) {
        if (!this.recommended ||!lockedApp.isRecommended()) {
            if(this.recommended){
                return -1;
            }else if(lockedApp.isRecommended()){
                return 1;
            }else if(!this.locked || !lockedApp.locked){
                if (this.locked) {
                    return -1;
                }else if(lockedApp.locked){
                    return 1;
                }
            }
        }
        return this.label.compareTo(lockedApp.getLabel());
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public int compareTo(Object obj) {
        return this.compareByPriority((LockedApp) obj);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LockedApp) {
            return this.packageName.equals(((LockedApp) o).getPackageName());
        }
        return false;
    }
}
