package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.boost;

/**
 * One row of the white list: the app's package name and the label it had when it was recorded.
 */
public class BoostAppRecord {
    private int id;
    private String packageName;
    private String name;

    public BoostAppRecord() {
    }

    public BoostAppRecord(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
