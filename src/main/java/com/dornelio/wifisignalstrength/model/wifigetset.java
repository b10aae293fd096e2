/*
 * Plain holder filled once by the constructor. The name is public and can be reassigned directly,
 * while id and ip are read through getters.
 */
package com.dornelio.wifisignalstrength.model;

/**
 * One stored device of a network: its row id, its name and its address.
 */
public class wifigetset {
    int id;
    public String name;
    String ip;

    public wifigetset(int id, String name, String ip) {
        this.id = id;
        this.name = name;
        this.ip = ip;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }
}
