// Stand-in for the game server's plugin API.
package org.bukkit.event;

public interface Listener {
}
