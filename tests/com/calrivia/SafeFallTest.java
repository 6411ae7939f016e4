/*
 * Drives the SafeFall plugin through the stub server's console and checks its /sf replies, its
 * reload and disable messages, and fall-damage cancellation. Each test gets a fresh Server that
 * prints into a byte buffer, with the plugin loaded and enabled and its startup line already
 * consumed. run then feeds console lines and returns only what was printed since its last call.
 */
package com.calrivia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Both parts run this test: the server stand-in loads the part's own plugin.yml and Main. */
class SafeFallTest {
    @TempDir
    File plugins;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Main stays loaded from test to test.
        Main.on = false;
        server = new Server(new PrintStream(bytes, true, UTF_8), plugins);
        server.load(new File("target/classes"));
        assertEquals(List.of("[INFO] SafeFall Enabled"), run());
    }

    /** What the server printed up to and for these lines, without colour codes. */
    private List<String> run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        List<String> printed = bytes.toString(UTF_8).replaceAll("\u00a7.", "").lines().toList();
        bytes.reset();
        return printed;
    }

    @Test
    void bannerGivesThePluginVersion() {
        List<String> banner = run("as Steve sf");
        assertEquals(5, banner.size());
        String version = server.getPluginManager().getPlugins().get(0).getDescription().getVersion();
        assertEquals("[Steve] Current Plugin Version: " + version, banner.get(1));
    }

    @Test
    void offAndOnAnswerFromTheStateBeforeAndCheckShowsTheStateAfter() {
        assertEquals(List.of("[Steve] Your Fall Damage was Disabled"), run("as Steve sf off"));
        assertEquals("[Steve] Meaning you Wont get hurt", run("as Steve sf check").get(2));
        assertEquals(List.of("[Steve] Your Fall Damage is Already Disabled"), run("as Steve sf off"));
        assertEquals(List.of("[Steve] Your Fall Damage was Enabled"), run("as Steve sf on"));
        assertEquals(List.of("[Steve] Your Fall Damage is Already Enabled"), run("as Steve sf on"));
        assertEquals("[Steve] Your Fall Damage is: Enabled", run("as Steve sf check").get(1));
    }

    @Test
    void helpListsTheSubcommands() {
        List<String> help = run("as Steve sf help");
        assertEquals(7, help.size());
        assertEquals("[Steve] Use /sf reload Reloads the plugin", help.get(5));
    }

    @Test
    void reloadDisablesAndEnablesThePlugin() {
        assertEquals(List.of("[INFO] SafeFall Disabled", "[INFO] SafeFall Enabled", "[Steve] SafeFall was Reloaded"),
                run("as Steve sf reload"));
    }

    @Test
    void nonPlayerSendersGetOnlyTheVersionLine() {
        // Console lines without "as" are sent with a println sender, which gets only the version
        // line. assertFalse shows that sf off from the console left Main.on unchanged.
        assertEquals(List.of("Current Version 1.01", "Current Version 1.01"), run("sf", "sf off"));
        assertFalse(Main.on);
    }

    @Test
    void unknownSubcommandsAndExtraArgumentsGetNoReply() {
        // An extra argument makes even the known check subcommand print nothing.
        assertEquals(List.of(), run("as Steve sf foo", "as Steve sf check now"));
    }

    @Test
    void disableIsLoggedAndReleasesTheDamageListener() {
        run("op Steve", "as Steve sf off");
        // stop disables the plugin, which logs Disabled. The later FALL is taken although Steve is
        // an op who switched damage off, which shows that the listener was unregistered.
        server.stop();
        assertEquals(List.of("[INFO] SafeFall Disabled", "Steve: FALL damage taken"), run("damage Steve FALL"));
    }

    @Test
    void fallDamageIsCancelledOnlyForPermittedPlayersWhileSwitchedOff() {
        assertEquals(List.of("Steve: FALL damage taken"), run("op Steve", "damage Steve FALL"));
        run("as Steve sf off");
        // Only an op passes hasPermission in the stub, so Alex's fall goes through. FIRE is taken
        // because only FALL is cancelled.
        assertEquals(List.of("Steve: FALL damage cancelled", "Steve: FIRE damage taken", "Alex: FALL damage taken"),
                run("damage Steve FALL", "damage Steve FIRE", "damage Alex FALL"));
        // An Entity that is not a Player reaches the listener directly and stays uncancelled.
        EntityDamageEvent event = new EntityDamageEvent(new Entity() { }, EntityDamageEvent.DamageCause.FALL);
        server.getPluginManager().callEvent(event);
        assertFalse(event.isCancelled());
    }
}
