// Stand-in for the plugin-metrics library's client MetricsLite, which plugins copy into their own package.
package com.calrivia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
    private static Timer timer;
    private final JavaPlugin plugin;
    private final Properties properties = new Properties();

    public MetricsLite(JavaPlugin plugin) throws IOException {
        this.plugin = plugin;
        // Settings here are a properties file with a url key, whereas the library keeps a YAML
        // config.yml and posts to its own fixed host.
        File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.properties");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            properties.setProperty("opt-out", "false");
            properties.setProperty("guid", UUID.randomUUID().toString());
            properties.setProperty("url", "http://localhost:8080/plugin");
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
            }
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
    }

    /** Unless opted out, posts at once and every 15 minutes; a new start stops the last one's posts. */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        if (Boolean.parseBoolean(properties.getProperty("opt-out"))) {
            return;
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    post();
                } catch (IOException e) {
                    // The next post tries again.
                }
            }
        }, 0, 15 * 60 * 1000);
    }

    private void post() throws IOException {
        // Only guid, name and version are sent, whereas the library's post also carries server and
        // player data.
        String body = "guid=" + encode(properties.getProperty("guid"))
                + "&name=" + encode(plugin.getDescription().getName())
                + "&version=" + encode(plugin.getDescription().getVersion());
        HttpURLConnection connection = (HttpURLConnection) new URL(properties.getProperty("url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
