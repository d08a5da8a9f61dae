/*
 * Binds the shared HostIT tests to BungeeProxy. One proxy object serves the whole JVM and is
 * restarted on each run's plugins folder, and a player's chat shows as that player sending to the
 * server. Its own tests check two things: /masscommand makes every other player send the command
 * onward, leaving out Alice and the exempt Carol; and the g-prefixes setting swaps which command
 * names exist.
 */
package dev.jalnonix.ultramasssay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.BungeeProxy;

/** The packaged jar on the stand-in BungeeCord proxy, loaded by BungeeCord's own PluginManager. */
class BungeeIT extends HostIT {
    /** The proxy instance can be set once in a JVM, so every test starts and ends this one. */
    private static final BungeeProxy proxy = new BungeeProxy(console, PLAYERS);

    @Override
    void start(Path plugins) {
        // Each run gives the same proxy a new executor and PluginManager, so nothing carries over
        // from the previous run's plugins.
        proxy.start(plugins.toFile());
    }

    @Override
    void console(String line) {
        proxy.console(line);
    }

    @Override
    void end() throws Exception {
        proxy.end();
    }

    @Override
    String host() {
        return "BungeeCord";
    }

    @Override
    String hostVersions() {
        return "BungeeCord Version: standin-bungeecord-1.0\n";
    }

    @Override
    String says(String player, String text) {
        return "[" + player + " -> server] " + text;
    }

    @Test
    void masscommandMakesEveryOtherPlayerSendTheCommandOn() throws Exception {
        // Alice, who holds masscommand, runs it, so she is told what ran and only Bob forwards it
        // before the disable line.
        String log = run(null, "Alice: /masscommand spawn now");
        assertTrue(log.contains("[to Alice] [UltraMassSay] Everyone ran: /spawn now\n[Bob -> server] /spawn now\n[UltraMassSay] Disabled!"), log);
    }

    @Test
    void aliasesAnswerAndGPrefixesRegisterTheGCommandsInstead() throws Exception {
        // With g-prefixes off, ums, masss and massc answer as aliases, while gmasssay is an
        // unknown command.
        String log = run(null, "ums", "masss", "massc", "gmasssay");
        assertTrue(log.contains("UltraMassSay Version " + VERSION + "\nSupport: support.example\n"), log);
        assertTrue(log.contains("[UltraMassSay] Usage: /masssay <message>\n[UltraMassSay] Usage: /masscommand <command>\nCommand not found\n"), log);
        // With g-prefixes on, the four g names give two usage lines for each command, and the
        // plain masssay and masscommand are both unknown.
        log = run(bundledConfig().replace("g-prefixes: false", "g-prefixes: true"), "gmasssay", "gmasss", "gmasscommand", "gmassc", "masssay", "masscommand");
        assertEquals(2, count(log, "Usage: /masssay <message>\n"), log);
        assertEquals(2, count(log, "Usage: /masscommand <command>\n"), log);
        assertEquals(2, count(log, "Command not found\n"), log);
    }
}
