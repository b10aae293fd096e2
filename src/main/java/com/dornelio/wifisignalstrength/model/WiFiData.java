/*
 * Mutable pair of a name and a data string, filled either by the two-argument constructor or by
 * the setters after the empty one.
 */
package com.dornelio.wifisignalstrength.model;

/**
 * There is no validation, so both fields stay null when the empty constructor is used and no
 * setter is called.
 */
public class WiFiData {
    private String wName;
    private String wData;

    public WiFiData() {
    }

    public WiFiData(String wName, String wData) {
        this.wName = wName;
        this.wData = wData;
    }

    public String getwName() {
        return wName;
    }

    public void setwName(String wName) {
        this.wName = wName;
    }

    public String getwData() {
        return wData;
    }

    public void setwData(String wData) {
        this.wData = wData;
    }
}
