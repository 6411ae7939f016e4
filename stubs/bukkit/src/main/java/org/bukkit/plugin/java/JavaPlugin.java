// Stand-in for the game server's plugin API.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    /**
     * Bukkit's JavaPlugin gets these from its plugin class loader; here the stub's PluginManager
     * passes them in through this public init.
     */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public final Server getServer() {
        return server;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Calls onEnable or onDisable when the state changes, and nothing when it does not. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }
}
