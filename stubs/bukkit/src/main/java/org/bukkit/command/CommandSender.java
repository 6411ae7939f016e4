// Stand-in for the game server's plugin API.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
