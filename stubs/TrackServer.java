/*
 * Stand-in for the tracking server, an ad service that is not rebuilt here. It takes the reports
 * that EventReporter POSTs to /track, prints each one's fields and answers 200.
 * Run: java stubs/TrackServer.java [port]   (default 8080)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class TrackServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/track", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder("report:");
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                line.append(' ').append(URLDecoder.decode(kv[0], StandardCharsets.UTF_8)).append('=')
                        .append(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            System.out.println(line);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Tracking stand-in listening on http://localhost:" + port + "/track");
    }
}
