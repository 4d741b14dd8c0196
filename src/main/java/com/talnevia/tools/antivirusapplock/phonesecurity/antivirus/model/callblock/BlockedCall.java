package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.callblock;

/**
 * One stored number of the call blocker: its row id, name, phone number and mode (1 silent,
 * 2 block).
 */
public class BlockedCall {

    private int id;
    private String name;
    private String number;
    private int mode;

    public void setId(int id) {
        this.id = id;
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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
