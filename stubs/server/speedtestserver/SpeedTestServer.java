/*
 * Stand-in speed-test server (the public speed-test servers can't be reached here). It serves, on
 * 127.0.0.1:8080 and 127.0.0.2:8080, what SpeedTestHandler and the speed test read: the client's
 * position, a list of two servers at different positions (both on this machine), the download
 * images (random<N>x<N>.jpg, 2*N*N random bytes) and an upload endpoint that reads what is sent.
 * Run: java stubs/server/speedtestserver/SpeedTestServer.java, and start the app with
 * -Dspeedtest.base=http://127.0.0.1:8080 (BASE).
 */
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer {
    public static final String BASE = "http://127.0.0.1:8080";
    /**
     * The client is fixed here; the real config reports the caller's own address, position and
     * provider.
     */
    private static final String CONFIG = "<settings><client ip=\"127.0.0.1\" lat=\"52.5200\" lon=\"13.4050\" isp=\"Loopback\"/></settings>";
    /**
     * Only two fixed servers here, where the real list holds many.
     */
    private static final String SERVERS = "<settings><servers>\n"
            + "<server url=\"http://127.0.0.1:8080/speedtest/upload.php\" lat=\"48.8566\" lon=\"2.3522\" name=\"Paris\""
            + " country=\"France\" cc=\"FR\" sponsor=\"Loopback One\" id=\"1\" host=\"127.0.0.1:8080\"/>\n"
            + "<server url=\"http://127.0.0.2:8080/speedtest/upload.php\" lat=\"52.5200\" lon=\"13.4000\" name=\"Berlin\""
            + " country=\"Germany\" cc=\"DE\" sponsor=\"Loopback Two\" id=\"2\" host=\"127.0.0.2:8080\"/>\n"
            + "</servers></settings>";
    private static final Pattern IMAGE = Pattern.compile("/speedtest/random(\\d+)x\\1\\.jpg");

    private final List<HttpServer> servers = new ArrayList<>();
    private final byte[] noise = new byte[65536];

    public static void main(String[] args) throws IOException {
        new SpeedTestServer().start();
        System.out.println("Speed-test stand-in running on 127.0.0.1:8080 and 127.0.0.2:8080");
    }

    public void start() throws IOException {
        new Random().nextBytes(noise);
        for (String address : new String[]{"127.0.0.1", "127.0.0.2"}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 8080), 0);
            server.createContext("/speedtest-config.php", e -> send(e, CONFIG.getBytes(StandardCharsets.UTF_8)));
            server.createContext("/speedtest-servers-static.php", e -> send(e, SERVERS.getBytes(StandardCharsets.UTF_8)));
            server.createContext("/speedtest/", this::transfer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private void transfer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/speedtest/upload.php") && exchange.getRequestMethod().equals("POST")) {
            long size = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            }
            send(exchange, ("size=" + size).getBytes(StandardCharsets.UTF_8));
        } else if (image.matches()) {
            // The body is random bytes, 2·N·N of them (350 gives 245,000), not a real JPEG as the
            // public servers send.
            long size = 2L * Integer.parseInt(image.group(1)) * Integer.parseInt(image.group(1));
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= noise.length) {
                    out.write(noise, 0, (int) Math.min(left, noise.length));
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
