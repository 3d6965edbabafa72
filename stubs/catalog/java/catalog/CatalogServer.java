// Stand-in for the app catalog server (https://www.appcatalog.example), which can't be had here.
// It serves the files of a folder over HTTPS on port 443: service/list.php is the catalog's JSON and
// the icons that it names lie beside it. Its key is the self-signed one that build/android.sh makes,
// the same store that the JVM trusts (javax.net.ssl.trustStore); the hosts file beside this folder
// points the name at this machine.
package catalog;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogServer {

    private final HttpsServer server;

    private CatalogServer(HttpsServer server) {
        this.server = server;
    }

    public static CatalogServer start(final File folder) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        // Both from the first provider that has them: Conscrypt under Robolectric, whose JDK TLS then fails.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("PKIX");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
            String type = !found ? "text/plain" : file.getName().endsWith(".png") ? "image/png" : "application/json";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new CatalogServer(server);
    }

    public void stop() {
        server.stop(0);
    }
}
