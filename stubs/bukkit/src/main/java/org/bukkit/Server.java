// Stand-in for the game server itself, with a console on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PrintStream out;
    private final File pluginsFolder;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            out.println("[" + record.getLevel() + "] " + record.getMessage());
        }
    };
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, Player> players = new HashMap<>();

    public Server(PrintStream out, File pluginsFolder) {
        this.out = out;
        this.pluginsFolder = pluginsFolder;
        // Each new Server replaces Bukkit.server, so the last one constructed wins, whereas
        // Bukkit's own setter throws when a server is already set.
        Bukkit.server = this;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public Player getPlayer(String name) {
        // Bukkit returns null when no online player has the name, but this stub creates and keeps
        // a Player for any name on first use.
        return players.computeIfAbsent(name, n -> new Player(n, out));
    }

    public void load(File jar) throws Exception {
        pluginManager.enablePlugin(pluginManager.loadPlugin(jar));
    }

    /** Runs a command line in the plugin whose plugin.yml declares the command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                if (name.equalsIgnoreCase(words[0])) {
                    return plugin.onCommand(sender, new Command(name), words[0], args);
                }
            }
        }
        sender.sendMessage("Unknown command");
        return false;
    }

    /** Runs one console line; false once the line is stop. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +", 3);
        switch (words[0]) {
            case "stop":
                return false;
            case "op":
                getPlayer(words[1]).setOp(true);
                break;
            case "as":
                dispatchCommand(getPlayer(words[1]), words[2]);
                break;
            case "damage":
                EntityDamageEvent event = new EntityDamageEvent(getPlayer(words[1]),
                        EntityDamageEvent.DamageCause.valueOf(words[2]));
                pluginManager.callEvent(event);
                out.println(words[1] + ": " + words[2] + " damage " + (event.isCancelled() ? "cancelled" : "taken"));
                break;
            default:
                dispatchCommand(out::println, line);
        }
        return true;
    }

    public void stop() {
        pluginManager.getPlugins().forEach(pluginManager::disablePlugin);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out, new File("plugins"));
        for (String jar : args) {
            server.load(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && server.run(line); line = in.readLine()) {
        }
        server.stop();
    }
}
