// Stand-in for the alerts server (https://alerts.example/alerts.txt), which can't be had here: a loopback HTTP server on the JDK's com.sun.net.httpserver that serves the alerts text it is given.
package alerts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class AlertsServer {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String text;

    /** Starts serving the text at /alerts.txt on a free loopback port. */
    public AlertsServer(String text) throws IOException {
        this.text = text;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/alerts.txt", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] body = AlertsServer.this.text.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Number of requests served so far. */
    public int requests() {
        return requests.get();
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        try {
            return new URI("http", null, address.getAddress().getHostAddress(), address.getPort(), "/alerts.txt", null, null).toString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
