// Stand-in for the game server's plugin API.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender, Entity {
    private final String name;
    private final PrintStream out;
    private boolean op;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /** No plugin declares permissions here, so the server grants them to ops alone. */
    public boolean hasPermission(String permission) {
        return op;
    }
}
