package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's content server, which can't be had: a small HTTP server on this machine
 * that serves the files of one folder. GET /config answers the folder's config.json, with
 * "{base}" replaced by this server's address, encrypted as the app decrypts it (Blowfish/CBC,
 * Base64); GET /data answers data.json; any other path answers the file under that path.
 * Run: java -cp target/classes:... contentserver.ContentServer FOLDER PORT
 */
public final class ContentServer {
    public static final String KEY = "CONFIG_KEY_PLACEHOLDER";

    public final File root;
    public final HttpServer server;
    public final String base;

    public ContentServer(File root, int port) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        try {
            if (path.equals("config")) {
                body = encrypt(read("config.json").replace("{base}", base)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("data")) {
                body = read("data.json").getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(root, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
        } catch (IOException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "Blowfish"),
                    new IvParameterSpec("abcdefgh".getBytes()));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("Serving " + server.root + " at " + server.base);
    }
}
