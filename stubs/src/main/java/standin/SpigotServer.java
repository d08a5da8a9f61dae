// Stand-in for a Spigot server: loads each plugin jar in plugins/ as the real server does, takes
// console lines from standard input and holds the players named on its command line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class SpigotServer implements Server, ConsoleCommandSender, BukkitScheduler {
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final AtomicInteger taskIds = new AtomicInteger();
    /** The server's main thread: plugins, commands and sync tasks all run on it. */
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    /** Runs async tasks, off the main thread. */
    private final ScheduledExecutorService asyncThreads = Executors.newScheduledThreadPool(2);

    /** Each player is written NAME or NAME=perm1,perm2 for the permissions that it holds. */
    public SpigotServer(PrintStream out, String... players) {
        this.out = out;
        for (String player : players) {
            String[] parts = player.split("=", 2);
            Set<String> permissions = parts.length > 1 ? Set.of(parts[1].split(",")) : Set.of();
            this.players.put(parts[0], new StandInPlayer(parts[0], permissions));
        }
    }

    public static void main(String[] args) throws Exception {
        SpigotServer server = new SpigotServer(new PrintStream(System.out, true, StandardCharsets.UTF_8), args);
        server.start(new File("plugins"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.equals("stop"); line = console.readLine()) {
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }

    /** Loads and enables every plugin jar in the folder. */
    public void start(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            PluginDescriptionFile description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new PluginDescriptionFile(in);
            }
            description.getCommands().forEach(name -> commands.put(name, new PluginCommand(name)));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(pluginsFolder, description.getName()));
            plugins.add(plugin);
            onMainThread(() -> plugin.setEnabled(true));
        }
    }

    /** Runs a console line: "NAME: TEXT" is typed by that online player, anything else is a command. */
    public void console(String line) throws Exception {
        int colon = line.indexOf(": ");
        StandInPlayer player = colon < 0 ? null : players.get(line.substring(0, colon));
        onMainThread(() -> {
            if (player != null) {
                player.chat(line.substring(colon + 2));
            } else {
                dispatchCommand(this, line);
            }
        });
    }

    /**
     * Cancels the async tasks and lets a running one finish, then disables every plugin, after the
     * tasks already due, and stops the main thread.
     */
    public void stop() throws Exception {
        asyncThreads.shutdown();
        asyncThreads.awaitTermination(10, TimeUnit.SECONDS);
        onMainThread(() -> plugins.forEach(plugin -> plugin.setEnabled(false)));
        mainThread.shutdownNow();
    }

    private void onMainThread(Runnable task) throws InterruptedException {
        try {
            mainThread.submit(task).get();
        } catch (ExecutionException ex) {
            ex.getCause().printStackTrace(out);
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // The plugin argument is ignored, and the returned task only reports its id, so the timer
        // cannot be cancelled through it. Bukkit also counts a tick as 50 ms, as here, but it ties
        // each task to its plugin and cancels it when that plugin is disabled.
        asyncThreads.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        int id = taskIds.incrementAndGet();
        return () -> id;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored and the task is queued on the main thread at once. Bukkit
        // runs it on the next server tick and refuses a plugin that is not enabled.
        mainThread.execute(task);
        int id = taskIds.incrementAndGet();
        return () -> id;
    }

    @Override
    public String getName() {
        return "StandIn-Spigot";
    }

    @Override
    public String getVersion() {
        return "standin-spigot-1.0 (MC: 1.20.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.20.4-standin";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final Set<String> permissions;
        private final UUID uuid;

        StandInPlayer(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Only the permissions named on the command line count here. On a real server a player
            // also holds permissions granted by default or through op status.
            return permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public void chat(String msg) {
            // Unlike Bukkit, no chat or command event is fired here. A chat line is only printed,
            // not sent to other players.
            if (msg.startsWith("/")) {
                dispatchCommand(this, msg.substring(1));
            } else {
                out.println("<" + name + "> " + msg);
            }
        }
    }
}
