/*
 * Immutable value for one speed-test row, as returned by the store's list query. Every value is
 * set once in the constructor.
 */
package com.dornelio.wifisignalstrength.model;

/**
 * One saved speed-test result, a row of the testData table.
 */
public class TestData {
    private final int id;
    /**
     * Values are kept as text exactly as they were stored, e.g. download "12", upload "6", ping
     * "18". No unit handling or number parsing happens here.
     */
    private final String netName, date, time, download, upload, ping;

    public TestData(int id, String netName, String date, String time, String download, String upload, String ping) {
        this.id = id;
        this.netName = netName;
        this.date = date;
        this.time = time;
        this.download = download;
        this.upload = upload;
        this.ping = ping;
    }

    public String getNetName() {
        return netName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }

    public String getPing() {
        return ping;
    }
}
