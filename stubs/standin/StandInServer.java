/*
 * Serves exactly one request per connection, including inside a CONNECT tunnel, and closes it
 * after the reply, so a client that reuses a kept-alive connection must open a new one for each
 * request.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the outside servers the app calls (ip-api.com, api.darksky.net, api-server.example,
 * video-search.example), which can't be reached here. One loopback server answers for all of them:
 * the JVM's default ProxySelector sends each request for those hosts to it, and an https request
 * arrives as CONNECT, which it answers by wrapping the socket in TLS with the key in
 * stubs/standin/standin-key.p12 (whose certificate names those hosts; the run names
 * standin-trust.p12 as the JVM's trust store). Each host's answers come from its Handler.
 * Files are read relative to the project folder, where the build runs.
 */
public final class StandInServer {

    /** Answers one request to a stand-in host. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** A request as it reached the stand-in. */
    public static final class Request {
        public String method;
        public String client;
        public String host;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static ServerSocket server;
    private static SSLContext tls;

    private StandInServer() {
    }

    /** Starts the stand-ins once per process and points the default ProxySelector at them. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        HANDLERS.put("ip-api.com", new IpApi());
        HANDLERS.put("api.darksky.net", new DarkSky());
        HANDLERS.put("api-server.example", new ApiServer());
        HANDLERS.put("video-search.example", new VideoSearch());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin/standin-key.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket), "stand-in connection");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in server");
        accept.setDaemon(true);
        accept.start();

        final ProxySelector previous = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && HANDLERS.containsKey(uri.getHost().toLowerCase(Locale.US))) {
                    return Collections.singletonList(proxy);
                }
                return previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(line[0])) {
                String host = line[1].split(":")[0];
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                InetSocketAddress peer = (InetSocketAddress) plain.getRemoteSocketAddress();
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, peer.getHostString(), peer.getPort(), false)) {
                    secure.setUseClientMode(false);
                    InputStream sin = secure.getInputStream();
                    String[] inner = readLine(sin).split(" ");
                    answer(plain, inner[0], "https://" + host + inner[1], readHeaders(sin), sin, secure.getOutputStream());
                }
            } else {
                answer(plain, line[0], line[1], headers, in, plain.getOutputStream());
            }
        } catch (Exception e) {
            // The client went away or sent something that is not HTTP: nothing to answer.
        }
    }

    private static void answer(Socket socket, String method, String target, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        URI uri = URI.create(target);
        Request request = new Request();
        request.method = method;
        request.client = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().getHostAddress();
        request.host = uri.getHost() != null ? uri.getHost().toLowerCase(Locale.US) : headers.get("host");
        request.path = uri.getRawPath();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                request.query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // A request body is read only by Content-Length; a chunked body, which HTTP/1.1 servers
        // must accept, is left unread here and the handler sees an empty body.
        String length = headers.get("content-length");
        if (length != null) {
            request.body = readBytes(in, Integer.parseInt(length.trim()));
        }
        Handler handler = HANDLERS.get(request.host);
        Reply reply = handler == null ? Reply.status(502, "no stand-in for " + request.host) : handler.handle(request);
        // The reason phrase is "OK" below 400 and "Error" otherwise, not the standard phrase for
        // the status code.
        String head = "HTTP/1.1 " + reply.status + " " + (reply.status < 400 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        int read = 0;
        while (read < count) {
            int n = in.read(bytes, read, count - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return bytes;
    }

    /** Reads a data file of the stand-ins, relative to the project folder. */
    public static String readFile(String name) throws IOException {
        try (InputStream in = new FileInputStream("stubs/standin/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
