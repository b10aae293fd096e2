/*
 * Fetches two documents from the base service on its own thread. The config's client element gives
 * this device's latitude and longitude, and each server element of the static list is split into
 * attributes and stored under consecutive indexes from 0. Callers start the thread, poll
 * isFinished, and read the maps and the position only after it turns true. The volatile write to
 * finished comes after the maps are filled, so a thread that sees true also sees them.
 */
package com.dornelio.wifisignalstrength.classes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the client's position and the list of speed-test servers. The service they come from is
 * the system property "speedtest.base", the public service when it is not set.
 */
public class SpeedTestHandler extends Thread {
    public static final String BASE_PROPERTY = "speedtest.base";
    private static final String DEFAULT_BASE = "https://www.speedtest.net";
    /**
     * Matches name="value" pairs inside one tag. A value cannot contain a double quote, and a
     * repeated name keeps its last value.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HashMap<Integer, String> mapKey = new HashMap<>();
    private final HashMap<Integer, List<String>> mapValue = new HashMap<>();
    private double selfLat = 0.0;
    private double selfLon = 0.0;
    private volatile boolean finished = false;

    @Override
    public void run() {
        String base = System.getProperty(BASE_PROPERTY, DEFAULT_BASE);
        try {
            Matcher client = Pattern.compile("<client\\s[^>]*>").matcher(read(base + "/speedtest-config.php"));
            if (!client.find()) {
                // With no client element the thread ends with finished still false.
                return;
            }
            HashMap<String, String> self = attributes(client.group());
            // A lat or lon that is not a number ends the run in the NumberFormatException handler,
            // with finished still false.
            selfLat = Double.parseDouble(self.get("lat"));
            selfLon = Double.parseDouble(self.get("lon"));

            Matcher server = Pattern.compile("<server\\s[^>]*>").matcher(read(base + "/speedtest-servers-static.php"));
            int index = 0;
            while (server.find()) {
                HashMap<String, String> s = attributes(server.group());
                // Indexes follow document order, so index 0 is the first server element; an
                // attribute a server lacks becomes null in its slot.
                mapKey.put(index, s.get("url"));
                // [lat, lon, name, country, cc, sponsor, host:port]
                mapValue.put(index, Arrays.asList(s.get("lat"), s.get("lon"), s.get("name"),
                        s.get("country"), s.get("cc"), s.get("sponsor"), s.get("host")));
                index++;
            }
            // Success needs at least one server; an empty list leaves finished false even though
            // the position was read.
            finished = index > 0;
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private static HashMap<String, String> attributes(String element) {
        HashMap<String, String> values = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(element);
        while (m.find()) {
            values.put(m.group(1), m.group(2));
        }
        return values;
    }

    /**
     * Reads the whole response body as UTF-8 and gives up if connecting or any read waits more
     * than 10 seconds. The connection is released even when reading throws.
     */
    private static String read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public HashMap<Integer, String> getMapKey() {
        return mapKey;
    }

    public HashMap<Integer, List<String>> getMapValue() {
        return mapValue;
    }

    public double getSelfLat() {
        return selfLat;
    }

    public double getSelfLon() {
        return selfLon;
    }
}
