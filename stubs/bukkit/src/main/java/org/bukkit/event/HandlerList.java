// Stand-in for the game server's plugin API.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Bukkit.getServer().getPluginManager().unregisterEvents(listener);
    }
}
