// Stand-in for the game server's plugin API.
package org.bukkit.entity;

public interface Entity {
}
