/*
 * Binds the shared HostIT tests to SpigotServer, building a new server object for each run; chat
 * shows as "<name> text". Its own tests check that a slow update answer, held back by a latch,
 * does not stop masssay from finishing and logging before the update notice. They also check that
 * a command run through masscommand is checked against each other player's permissions, so Bob is
 * refused masssay.
 */
package dev.jalnonix.ultramasssay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import standin.SpigotServer;

/** The packaged jar on the stand-in Spigot server. */
class SpigotIT extends HostIT {
    private SpigotServer server;

    @Override
    void start(Path plugins) throws Exception {
        server = new SpigotServer(console, PLAYERS);
        server.start(plugins.toFile());
    }

    @Override
    void console(String line) throws Exception {
        server.console(line);
    }

    @Override
    void end() throws Exception {
        server.stop();
    }

    @Override
    String host() {
        return "Spigot";
    }

    @Override
    String hostVersions() {
        return "Spigot Version: standin-spigot-1.0 (MC: 1.20.4)\nBukkit Version: 1.20.4-standin\n";
    }

    @Override
    String says(String player, String text) {
        return "<" + player + "> " + text;
    }

    @Test
    void updateCheckLeavesTheMainThreadFreeWhileTheServerIsSlow() throws Exception {
        newestVersion = "2" + VERSION.substring(1);
        // A new latch is needed because a latch that has been counted down cannot be reset. This
        // one holds the update answer until countDown below and is left open for later tests.
        answer = new CountDownLatch(1);
        start((String) null);
        console("masssay hi");
        answer.countDown();
        String log = end(new String[0]);
        assertTrue(log.indexOf("Everyone said: hi") < log.indexOf("A major update"), log);
    }

    @Test
    void masscommandMakesEveryOtherPlayerRunTheCommand() throws Exception {
        String log = run(null, "Alice: /masscommand masssay hi");
        assertTrue(log.contains("[to Alice] [UltraMassSay] Everyone ran: /masssay hi\n"
                + "[to Bob] [UltraMassSay] You do not have permission to do that.\n[UltraMassSay] Disabled!"), log);
    }
}
