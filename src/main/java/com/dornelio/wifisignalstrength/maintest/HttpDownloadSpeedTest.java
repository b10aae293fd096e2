/*
 * Runs on its own thread and fetches six JPEG files, from random350x350.jpg up to
 * random2000x2000.jpg, one after another from the folder, counting every byte read. The caller
 * polls isFinished and the rate getters from another thread, which is why those fields are
 * volatile.
 */
package com.dornelio.wifisignalstrength.maintest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a speed-test server's test images from its folder, e.g. "http://host/speedtest/",
 * and measures the rate in Mbps (bits per microsecond): instant while it runs, final once it ends.
 */
public class HttpDownloadSpeedTest extends Thread {
    private static final int[] IMAGE_SIZES = {350, 500, 750, 1000, 1500, 2000};

    private final String folderUrl;
    private volatile double instantDownloadRate = 0;
    private volatile double finalDownloadRate = 0;
    private volatile boolean finished = false;

    public HttpDownloadSpeedTest(String folderUrl) {
        this.folderUrl = folderUrl;
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        long bytes = 0;
        byte[] buffer = new byte[16384];
        try {
            for (int size : IMAGE_SIZES) {
                // The file name is appended directly, so folderUrl must end with a slash.
                URL url = new URL(folderUrl + "random" + size + "x" + size + ".jpg");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes += n;
                        // Mbps equals bits per microsecond, so bytes × 8 / (ns / 1000) = bytes ×
                        // 8000 / ns. For example, 2,500,000 bytes after 2 s (2e9 ns) gives 2.5e6 ×
                        // 8000 / 2e9 = 10 Mbps.
                        instantDownloadRate = bytes * 8000.0 / (System.nanoTime() - start);
                    }
                } finally {
                    connection.disconnect();
                }
            }
            finalDownloadRate = bytes * 8000.0 / (System.nanoTime() - start);
        } catch (IOException e) {
            // Any failure skips the remaining files. finalDownloadRate then stays 0, while
            // instantDownloadRate keeps its last value.
            e.printStackTrace();
        } finally {
            // Set on success and failure alike, so isFinished alone does not mean a final rate
            // exists.
            finished = true;
        }
    }

    public double getInstantDownloadRate() {
        return instantDownloadRate;
    }

    public double getFinalDownloadRate() {
        return finalDownloadRate;
    }

    public boolean isFinished() {
        return finished;
    }
}
