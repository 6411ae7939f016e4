// Stand-in for the game server's plugin API.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), GRAY('7'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** The game's colour code: the section sign, then the colour's character. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
