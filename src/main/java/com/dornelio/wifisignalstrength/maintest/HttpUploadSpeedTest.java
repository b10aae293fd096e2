/*
 * Runs on its own thread and posts the same 1 MiB block of random bytes eight times, each in its
 * own POST request. A block counts only after the server's whole reply has been read. Rates use
 * bytes × 8000 / elapsed nanoseconds, giving Mbps, and are polled from another thread through the
 * volatile fields.
 */
package com.dornelio.wifisignalstrength.maintest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Uploads generated data to a speed-test server's upload URL and measures the rate in Mbps
 * (bits per microsecond): instant while it runs, final once it ends.
 */
public class HttpUploadSpeedTest extends Thread {
    private static final int CHUNK_BYTES = 1024 * 1024;
    private static final int CHUNKS = 8;

    private final String uploadUrl;
    private volatile double instantUploadRate = 0;
    private volatile double finalUploadRate = 0;
    private volatile boolean finished = false;

    public HttpUploadSpeedTest(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void run() {
        // The block is filled before the clock starts, so generating it is not timed.
        byte[] chunk = new byte[CHUNK_BYTES];
        new Random().nextBytes(chunk);
        long start = System.nanoTime();
        long bytes = 0;
        try {
            for (int i = 0; i < CHUNKS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // Fixed-length streaming sends the body as it is written instead of buffering all
                // of it first to learn its length.
                connection.setFixedLengthStreamingMode(chunk.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(chunk);
                }
                // Waiting for the end of the reply makes each block's time cover the whole round
                // trip.
                try (InputStream in = connection.getInputStream()) {
                    while (in.read() != -1) {
                    }
                } finally {
                    connection.disconnect();
                }
                bytes += chunk.length;
                // Updated once per completed block. After 3 blocks (3,145,728 bytes) in 2.5 s, the
                // rate is 3,145,728 × 8000 / 2.5e9 ≈ 10.07 Mbps.
                instantUploadRate = bytes * 8000.0 / (System.nanoTime() - start);
            }
            finalUploadRate = bytes * 8000.0 / (System.nanoTime() - start);
        } catch (IOException e) {
            // A failure in any request leaves finalUploadRate at 0 and finished true.
            e.printStackTrace();
        } finally {
            finished = true;
        }
    }

    public double getInstantUploadRate() {
        return instantUploadRate;
    }

    public double getFinalUploadRate() {
        return finalUploadRate;
    }

    public boolean isFinished() {
        return finished;
    }
}
