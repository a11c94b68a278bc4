package flipboard.app;

import flap.server.FlapServer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for tests and the start example: the content-server stand-in on 127.0.0.1, and
 * the app's own settings (server_baseurl, adserver_baseurl in "flipboard_settings") pointed at it
 * before the app starts. Test classes that use it run with @LazyApplication(ON), so that the
 * application is created only when the test first starts a screen.
 */
public final class Host {

    private Host() {
    }

    /** Starts the server stand-in on a free port and points the not yet started app at it. */
    public static FlapServer startServerAndPointApp() throws IOException {
        FlapServer server = new FlapServer();
        server.start(0);
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("flipboard.app-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.writeString(prefs.resolve("flipboard_settings.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                        + "    <string name=\"server_baseurl\">" + server.baseUrl() + "</string>\n"
                        + "    <string name=\"adserver_baseurl\">" + server.baseUrl() + "/ads</string>\n"
                        + "</map>\n");
        return server;
    }
}
