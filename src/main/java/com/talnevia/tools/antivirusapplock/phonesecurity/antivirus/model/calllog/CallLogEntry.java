/*
 * Plain value holder with no logic of its own; name, number and photo can be changed after
 * construction, while call type and date are set only by the five-argument constructor.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.calllog;

import android.graphics.Bitmap;

/**
 * One call-log or contact row shown by the call blocker: name, number, photo, call direction
 * (OUTGOING, INCOMING, MISSED, REJECTED) and formatted date.
 */
public class CallLogEntry {

    private String name;
    private String number;
    private Bitmap photo;
    private String callType;
    private String date;

    /**
     * Leaves every field null; callType and date have no setters, so entries made this way keep
     * them null.
     */
    public CallLogEntry() {
    }

    public CallLogEntry(String name, String number, Bitmap photo, String callType, String date) {
        this.name = name;
        this.number = number;
        this.photo = photo;
        this.callType = callType;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getCallType() {
        return callType;
    }

    public String getDate() {
        return date;
    }
}
