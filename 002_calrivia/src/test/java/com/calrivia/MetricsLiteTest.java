/*
 * Checks that enabling the plugin from target/classes sends one usage post, that opt-out
 * suppresses it, and that unreadable metrics settings do not stop the plugin. A local HTTP server
 * queues each request body it receives. settings writes a config file whose url names that
 * server's port, so it must be called after startReceiver and before enable.
 */
package com.calrivia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetricsLiteTest {
    @TempDir
    File plugins;
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private HttpServer receiver;

    @BeforeEach
    void startReceiver() throws Exception {
        // Port 0 lets the system pick a free port, and settings reads it back through getAddress.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterEach
    void stopReceiver() {
        receiver.stop(0);
    }

    private Server enable() throws Exception {
        Server server = new Server(new PrintStream(bytes, true, UTF_8), plugins);
        server.load(new File("target/classes"));
        return server;
    }

    private void settings(String optOut) throws Exception {
        File file = new File(plugins, "PluginMetrics/config.properties");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "opt-out=" + optOut + "\nguid=test-guid\nurl=http://127.0.0.1:"
                + receiver.getAddress().getPort() + "/plugin\n");
    }

    @Test
    void enablingPostsTheNameAndVersion() throws Exception {
        settings("false");
        enable();
        // The body is form-encoded in the order guid, name, version, and the name and version come
        // from the plugin's plugin.yml.
        assertEquals("guid=test-guid&name=SafeFall&version=1.01", posts.poll(10, SECONDS));
    }

    @Test
    void optOutPostsNothing() throws Exception {
        settings("true");
        enable();
        // An empty queue after a one-second wait is the evidence that opt-out suppressed the post.
        assertNull(posts.poll(1, SECONDS));
    }

    @Test
    void unreadableSettingsStillLetThePluginEnable() throws Exception {
        // A directory at the config file's path makes opening it as a file fail, so this checks
        // that the plugin still enables and answers commands.
        new File(plugins, "PluginMetrics/config.properties").mkdirs();
        enable().run("as Steve sf check");
        assertTrue(bytes.toString(UTF_8).startsWith("[INFO] SafeFall Enabled"));
        assertTrue(bytes.toString(UTF_8).contains("Your Fall Damage is:"));
    }
}
