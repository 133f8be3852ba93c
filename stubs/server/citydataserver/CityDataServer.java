package citydataserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Stand-in for the server that the city data (cities.db) is downloaded from, which can't be had
 * (see README). It builds the SQLite database from the readable SQL in stubs/server/cities.sql,
 * with sqlite-jdbc, and serves it over HTTP on 127.0.0.1 at /cities.db with its Content-Length,
 * and at /unsized/cities.db chunked, without one.
 */
public class CityDataServer {

    public static final String SQL = "stubs/server/cities.sql";

    private final HttpServer http;

    /** Writes the database that the SQL script describes. */
    public static void buildDatabase(File sql, File target) throws Exception {
        Files.deleteIfExists(target.toPath());
        String script = new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8);
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + target.getAbsolutePath());
             Statement statement = db.createStatement()) {
            for (String command : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!command.trim().isEmpty()) {
                    statement.executeUpdate(command);
                }
            }
        }
    }

    /** Builds the database and serves it on the port (0 picks a free one). */
    public CityDataServer(int port, File sql) throws Exception {
        File built = File.createTempFile("cities", ".db");
        buildDatabase(sql, built);
        byte[] database = Files.readAllBytes(built.toPath());
        Files.delete(built.toPath());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler send = exchange -> {
            // A length of 0 makes the response chunked, with no Content-Length.
            exchange.sendResponseHeaders(200,
                    exchange.getRequestURI().getPath().startsWith("/unsized/") ? 0 : database.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(database);
            }
        };
        http.createContext("/cities.db", send);
        http.createContext("/unsized/cities.db", send);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cities.db";
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the port (8765 if none) and the SQL file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        CityDataServer server = new CityDataServer(port, new File(args.length > 1 ? args[1] : SQL));
        System.out.println("Serving the city data at " + server.url());
    }
}
