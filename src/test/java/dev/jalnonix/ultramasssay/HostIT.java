/*
 * Runs the same plugin jobs on two hosts. Each subclass tells how to start its host on a plugins
 * folder, pass it console lines and stop it, and how the host names itself and prints chat. Each
 * test calls start(config), which resets the shared output and request list and copies the built
 * jar into a new temp plugins folder. It then calls end(lines), which feeds the lines, waits up to
 * ten seconds for the first update request, stops the host and returns the log without colour
 * codes. The JVM-wide https handler records each URL in requests and answers from newestVersion
 * once the answer latch opens.
 */
package dev.jalnonix.ultramasssay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.Test;

/**
 * The jobs of both hosts, run on the packaged jar that a stand-in host loads from plugins/ as a
 * user's host would. The update server is answered in this JVM, so no test reaches the network.
 */
abstract class HostIT {
    /**
     * Read from the plugin.version system property, as the jar path is read from plugin.jar;
     * several tests build newer version strings from it.
     */
    static final String VERSION = System.getProperty("plugin.version");
    /**
     * Each entry is a name, optionally followed by = and a comma-separated permission list. Alice
     * may masssay, masscommand and debug. Bob has none. Carol is exempt and may masssay.
     */
    static final String[] PLAYERS = {"Alice=ultramasssay.masssay,ultramasssay.masscommand,ultramasssay.debug", "Bob", "Carol=ultramasssay.exempt,ultramasssay.masssay"};
    /**
     * One buffer collects everything either host prints for every test in the JVM; console is an
     * autoflushing UTF-8 view of it, and start() resets it.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static final PrintStream console = new PrintStream(out, true, StandardCharsets.UTF_8);
    /** The newest version that the update server answers; null makes the request fail. */
    static volatile String newestVersion;
    /** Until it is counted down, the update server holds its answer, for five seconds at most. */
    static volatile CountDownLatch answer = new CountDownLatch(0);
    /**
     * A copy-on-write list, so the update check's thread can add while the test thread polls it in
     * end().
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The plugins folder of the current run, kept so tests can read the files the plugin wrote
     * after the host has ended.
     */
    Path plugins;

    static {
        // URL.setURLStreamHandlerFactory may be set only once per JVM, so it lives in this shared
        // static initializer. Returning null for other protocols leaves them to the JDK's own
        // handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                // Recorded before the answer is given, so end() sees that the check has begun even
                // while the latch still holds the reply.
                requests.add(url.toString());
                // The connection subclasses HttpsURLConnection, so code that casts to it or to
                // HttpURLConnection still works, and connect does nothing, so no socket is opened.
                return new HttpsURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        try {
                            // The await result is ignored. A latch that is never counted down
                            // delays the answer by five seconds and does not block it, and the
                            // default latch of count zero passes at once.
                            answer.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException ex) {
                            throw new IOException(ex);
                        }
                        // A null newestVersion fails the read like an unreachable server. The
                        // update test expects no update line in that case.
                        if (newestVersion == null) {
                            throw new IOException("no answer");
                        }
                        // The body is only the version string, for example 1.0.1, with no trailing
                        // newline.
                        return new ByteArrayInputStream(newestVersion.getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public String getCipherSuite() {
                        return null;
                    }

                    @Override
                    public Certificate[] getLocalCertificates() {
                        return null;
                    }

                    @Override
                    public Certificate[] getServerCertificates() {
                        return null;
                    }
                };
            }
        });
    }

    /** Starts the host on the folder, whose plugins/ holds the jar. */
    abstract void start(Path plugins) throws Exception;

    /**
     * Lines are either a console command or "Name: text" for that player to type, as the tests
     * pass them to both hosts.
     */
    abstract void console(String line) throws Exception;

    /** Stops the host, letting a running update check finish. */
    abstract void end() throws Exception;

    /** The host's name, as the banner and the debug log give it. */
    abstract String host();

    /** The debug log's lines of host versions. */
    abstract String hostVersions();

    /** What the host prints when the player chats the text. */
    abstract String says(String player, String text);

    /** Starts the host on a new folder, with config as the plugin's config.yml unless null. */
    void start(String config) throws Exception {
        // Reset first so that the returned log holds only this run, since out and requests are
        // static and shared by both hosts.
        out.reset();
        requests.clear();
        // A new temp folder per run, so config and bStats files from an earlier run never reach
        // this one.
        plugins = Files.createTempDirectory("host").resolve("plugins");
        Files.createDirectories(plugins);
        // The jar is always copied under the name UltraMassSay.jar, whatever the name of the file
        // given by plugin.jar.
        Files.copy(Path.of(System.getProperty("plugin.jar")), plugins.resolve("UltraMassSay.jar"));
        // Written before the host starts, so the plugin finds it on enable and keeps it rather
        // than writing the bundled one, as startKeepsAnEditedConfig checks.
        if (config != null) {
            Files.createDirectories(plugins.resolve("UltraMassSay"));
            Files.writeString(plugins.resolve("UltraMassSay/config.yml"), config);
        }
        start(plugins);
    }

    /**
     * Runs the lines, ends the host once its first update check has begun and gives what it printed,
     * without colour codes.
     */
    String end(String... lines) throws Exception {
        for (String line : lines) {
            console(line);
        }
        // Polls up to 200 times at 50 ms, ten seconds in all, for the first update request. Ending
        // sooner could stop the host before the update check logs anything.
        for (int i = 0; i < 200 && requests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        end();
        return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    String run(String config, String... lines) throws Exception {
        start(config);
        return end(lines);
    }

    /**
     * Reads config.yml straight from the jar. Tests compare the written config with it or edit it
     * with String.replace to vary one setting.
     */
    static String bundledConfig() throws IOException {
        try (JarFile jar = new JarFile(System.getProperty("plugin.jar"))) {
            return new String(jar.getInputStream(jar.getEntry("config.yml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A limit of -1 keeps trailing empty pieces, so the number of pieces minus one is the number
     * of matches. For example, "ab ab" split on "ab" gives "", " " and "", which counts 2.
     */
    static int count(String log, String text) {
        return log.split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * With no config given, the plugin writes the bundled config unchanged and bStats creates its
     * own. The last log line must be the disable message, so nothing is printed after the plugin
     * is disabled.
     */
    @Test
    void startWritesTheConfigAndMetricsAndAnswersItsCommands() throws Exception {
        String log = run(null, "ultramasssay", "masssay", "masscommand");
        assertEquals(bundledConfig(), Files.readString(plugins.resolve("UltraMassSay/config.yml")));
        assertTrue(Files.exists(plugins.resolve("bStats/config.yml")));
        assertTrue(log.contains("UltraMassSay " + host() + "\n") && log.contains("Running Version " + VERSION + "\n"), log);
        assertTrue(log.contains("UltraMassSay Version " + VERSION + "\nSupport: support.example\n"), log);
        assertTrue(log.contains("[UltraMassSay] Usage: /masssay <message>\n[UltraMassSay] Usage: /masscommand <command>\n"), log);
        assertTrue(log.endsWith("[UltraMassSay] Disabled!\n"), log);
    }

    @Test
    void startKeepsAnEditedConfig() throws Exception {
        String edited = bundledConfig().replace("Usage: /masssay", "Say: /masssay");
        assertTrue(run(edited, "masssay").contains("Say: /masssay <message>"));
        assertEquals(edited, Files.readString(plugins.resolve("UltraMassSay/config.yml")));
    }

    @Test
    void masssayMakesEveryOtherPlayerSayTheText() throws Exception {
        // The double space checks that the text passes unchanged. Carol is exempt and exemption is
        // on in the bundled config, so no line shows her saying anything.
        String log = run(null, "masssay hello  world");
        assertTrue(log.contains("[UltraMassSay] Everyone said: hello  world\n" + says("Alice", "hello  world") + "\n"
                + says("Bob", "hello  world") + "\n"), log);
        assertFalse(log.contains(says("Carol", "")), log);
    }

    @Test
    void playersNeedPermissionAndSkipThemselvesAndExemptOnlyWhenEnabled() throws Exception {
        // With exemption off, Carol says Alice's text too. Bob lacks every permission, so his
        // masssay, masscommand, reload and debug give four refusals. Carol's plain chat goes
        // through, while her masssay of a text starting with / is refused even though she holds
        // masssay.
        String log = run(bundledConfig().replace("exempt-enabled: true", "exempt-enabled: false"),
                "Alice: /masssay hi", "Alice: /masscommand", "Bob: /masssay hi", "Bob: /masscommand spawn",
                "Bob: /ultramasssay reload", "Bob: /ultramasssay debug", "Alice: /ultramasssay debug", "Carol: hello", "Carol: /masssay /ultramasssay");
        assertTrue(log.contains("[to Alice] [UltraMassSay] Everyone said: hi\n" + says("Bob", "hi") + "\n" + says("Carol", "hi") + "\n"), log);
        assertTrue(log.contains("[to Alice] [UltraMassSay] Usage: /masscommand <command>\n"), log);
        assertEquals(4, count(log, "[to Bob] [UltraMassSay] You do not have permission to do that.\n"), log);
        assertTrue(log.contains("[to Alice] UltraMassSay Debug Log:"), log);
        assertTrue(log.contains(says("Carol", "hello") + "\n"), log);
        assertTrue(log.contains("[to Carol] [UltraMassSay] You do not have permission to do that.\n"), log);
    }

    @Test
    void ultramasssayShowsInfoContributorsReloadsAndDebugs() throws Exception {
        // The cast selects start(String) over the abstract start(Path), since a bare null would be
        // ambiguous.
        start((String) null);
        console("ultramasssay contributors");
        // An unknown subcommand must print nothing, so the buffer size must stay the same.
        int before = out.size();
        console("ultramasssay nope");
        assertEquals(before, out.size());
        Path config = plugins.resolve("UltraMassSay/config.yml");
        // The file is edited while the host runs, so the new usage text after "RELOAD" shows that
        // the reload reads the file again and matches the word in any case.
        Files.writeString(config, Files.readString(config).replace("Usage: /masssay", "Say: /masssay"));
        String log = end("ultramasssay RELOAD", "masssay", "ultramasssay debug");
        assertTrue(log.contains("Contributors:\nAlex Example (@alexdev), Sam Sample (@samdev)\n"), log);
        assertTrue(log.contains("Reloading config.yml...\n[UltraMassSay] Reloaded config.yml.\n[UltraMassSay] Say: /masssay <message>\n"), log);
        assertTrue(log.contains("Debug Log:\nRunning on: " + host() + "\n" + hostVersions() + "UMS Version: " + VERSION
                + "\nConfig Version: 1\n"), log);
    }

    @Test
    void updateCheckLogsMajorAndMinorUpdatesAndAnOutdatedConfig() throws Exception {
        // Swaps the first character for 2, so 1.4.2 becomes 2.4.2, a major bump; appending .1
        // below gives a minor one.
        String major = "2" + VERSION.substring(1);
        newestVersion = major;
        String log = run(null);
        assertTrue(requests.get(0).endsWith("?resource=71997"), requests.toString());
        assertTrue(log.contains("[UltraMassSay] A major update for UltraMassSay is available!\n"), log);
        assertTrue(log.contains("[UltraMassSay] Current Version: " + VERSION + ", New Version: " + major + "\n"), log);
        assertTrue(log.contains("[UltraMassSay] Please update, https://www.spigotmc.org/resources/71997/\n"), log);
        newestVersion = VERSION + ".1";
        assertTrue(run(null).contains("A minor update for UltraMassSay is available!"));
        // Neither the running version itself nor a failed request may log any line containing
        // "update".
        for (String same : new String[] {VERSION, null}) {
            newestVersion = same;
            assertFalse(run(null).contains("update"));
        }
        // A config version other than the bundled 1, here 2, is reported as outdated.
        assertTrue(run(bundledConfig().replace("version: 1", "version: 2")).contains("The configuration file is outdated!"));
    }
}
