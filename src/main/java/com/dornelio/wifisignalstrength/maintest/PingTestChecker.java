/*
 * Runs the system ping command on its own thread and parses its output line by line into two
 * volatile readings that other threads poll. The caller starts the thread, reads getInstantRtt
 * while it runs, and waits for isFinished before relying on getAvgRtt. Both readings stay 0 until
 * a matching line arrives.
 */
package com.dornelio.wifisignalstrength.maintest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host count times with the system's ping command: the latest round trip and, once it
 * ends, the average, both in ms.
 */
public class PingTestChecker extends Thread {
    /**
     * Takes the number after "time=" in a reply line, e.g. "icmp_seq=1 ttl=64 time=12.3 ms" yields
     * 12.3.
     */
    private static final Pattern REPLY_TIME = Pattern.compile("time=([0-9.]+)");
    /**
     * Takes the second number after "= " in the summary line, e.g. "min/avg/max/mdev =
     * 10.1/12.3/15.0/1.2 ms" yields 12.3, the average.
     */
    private static final Pattern SUMMARY = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    private final String host;
    private final int count;
    private volatile double instantRtt = 0;
    private volatile double avgRtt = 0;
    /**
     * Set in the finally block, so it turns true even when starting or reading the process fails.
     */
    private volatile boolean finished = false;

    public PingTestChecker(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher reply = REPLY_TIME.matcher(line);
                Matcher summary = SUMMARY.matcher(line);
                // A reply line is checked first; a line that matches neither pattern changes
                // nothing.
                if (reply.find()) {
                    instantRtt = Double.parseDouble(reply.group(1));
                } else if (summary.find()) {
                    avgRtt = Double.parseDouble(summary.group(1));
                }
            }
            // Reached only after the output has hit end of stream.
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            finished = true;
        }
    }

    public double getInstantRtt() {
        return instantRtt;
    }

    public double getAvgRtt() {
        return avgRtt;
    }

    public boolean isFinished() {
        return finished;
    }
}
