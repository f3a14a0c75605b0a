// Small replacement for the luck draw's entry-resource server (see README), on this machine only.
// GET /resource?attribution=..&packageName=P answers {"code":0,"data":{"resourceUrl":..}} with the
// icon address that the data file (package=address lines) gives for P, and {"code":1} otherwise.
// Start: java stubs/entryserver/EntryResourceServer.java [port] [data file]
package entryserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class EntryResourceServer {
    public static HttpServer start(int port, Path dataFile) throws IOException {
        Properties icons = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            icons.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/resource", exchange -> {
            String icon = icons.getProperty(queryValue(exchange.getRequestURI().getRawQuery(), "packageName"));
            String body = icon == null ? "{\"code\":1,\"data\":null}"
                    : "{\"code\":0,\"data\":{\"resourceUrl\":\"" + icon.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/entryserver/resources.properties");
        HttpServer server = start(port, dataFile);
        System.out.println("Entry-resource server on http://localhost:" + server.getAddress().getPort() + "/resource");
    }
}
