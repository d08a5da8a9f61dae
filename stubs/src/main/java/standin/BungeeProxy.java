// Stand-in for a BungeeCord proxy: loads the plugin jars in plugins/ through the API's own
// PluginManager, takes console lines from standard input and holds the players named on its
// command line. Only the members that plugins, bStats and the PluginManager call do real work.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeProxy extends ProxyServer {
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console;
    /**
     * Command logging and online mode are fixed off here, and any other ProxyConfig member throws,
     * unlike BungeeCord, which reads its config.yml.
     */
    private final ProxyConfig config = standIn(ProxyConfig.class, Map.of("isLogCommands", args -> false, "isOnlineMode", args -> false));
    private final TaskScheduler scheduler = standIn(TaskScheduler.class, Map.of("schedule", this::schedule));
    private ScheduledExecutorService executor;
    private PluginManager pluginManager;
    private File pluginsFolder;

    /** Becomes the proxy instance, which can be set once in a JVM. Players as on the Spigot stand-in. */
    public BungeeProxy(PrintStream out, String... players) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        console = sender(CommandSender.class, "CONSOLE", Set.of(), Map.of());
        for (String player : players) {
            String[] parts = player.split("=", 2);
            String name = parts[0];
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            Set<String> permissions = parts.length > 1 ? Set.of(parts[1].split(",")) : Set.of();
            this.players.put(name, sender(ProxiedPlayer.class, name, permissions, Map.of("getUniqueId", args -> uuid,
                    "chat", args -> print("[" + name + " -> server] " + args[0]))));
        }
        ProxyServer.setInstance(this);
    }

    public static void main(String[] args) throws Exception {
        BungeeProxy proxy = new BungeeProxy(new PrintStream(System.out, true, StandardCharsets.UTF_8), args);
        proxy.start(new File("plugins"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.equals("end"); line = input.readLine()) {
            proxy.console(line);
        }
        proxy.end();
        System.exit(0);
    }

    /** Detects, loads and enables every plugin in the folder with a new PluginManager. */
    public void start(File folder) {
        pluginsFolder = folder;
        executor = Executors.newSingleThreadScheduledExecutor();
        pluginManager = new PluginManager(this);
        pluginManager.detectPlugins(folder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /** Runs a console line: "NAME: TEXT" is typed by that online player, anything else is a command. */
    public void console(String line) {
        int colon = line.indexOf(": ");
        ProxiedPlayer player = colon < 0 ? null : players.get(line.substring(0, colon));
        if (player == null) {
            if (!pluginManager.dispatchCommand(console, line)) {
                console.sendMessage("Command not found");
            }
            return;
        }
        String text = line.substring(colon + 2);
        if (!(text.startsWith("/") && pluginManager.dispatchCommand(player, text.substring(1)))) {
            player.chat(text);
        }
    }

    /** Cancels the repeating tasks and lets a running one finish, then disables every plugin. */
    public void end() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        pluginManager.getPlugins().forEach(Plugin::onDisable);
    }

    /** schedule(plugin, task, delay, period, unit): runs the task after the delay, then every period. */
    private Object schedule(Object[] args) {
        // Only the repeating form works here; BungeeCord's TaskScheduler also runs tasks once or
        // with only a delay.
        if (args.length != 5) {
            throw new UnsupportedOperationException("schedule without a period");
        }
        executor.scheduleAtFixedRate((Runnable) args[1], (Long) args[2], (Long) args[3], (TimeUnit) args[4]);
        return null; // the returned task handle is used by no caller here
    }

    private Object print(String line) {
        out.println(line);
        return null;
    }

    /** The console prints what it is sent as it is, a player with its name. */
    private <T extends CommandSender> T sender(Class<T> type, String name, Set<String> permissions, Map<String, Function<Object[], Object>> members) {
        boolean isConsole = type == CommandSender.class;
        Map<String, Function<Object[], Object>> all = new LinkedHashMap<>(members);
        all.put("getName", args -> name);
        all.put("toString", args -> name);
        all.put("hasPermission", args -> isConsole || permissions.contains(args[0]));
        all.put("sendMessage", args -> print((isConsole ? "" : "[to " + name + "] ") + (args[0] instanceof BaseComponent[] components
                ? BaseComponent.toLegacyText(components) : args[0] instanceof BaseComponent component ? component.toLegacyText() : args[0])));
        return standIn(type, all);
    }

    /** Implements the interface with the given members; any other member throws UnsupportedOperationException. */
    private static <T> T standIn(Class<T> type, Map<String, Function<Object[], Object>> members) {
        return type.cast(Proxy.newProxyInstance(BungeeProxy.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            Function<Object[], Object> member = members.get(method.getName());
            if (member == null) {
                throw new UnsupportedOperationException(method.getName());
            }
            return member.apply(args);
        }));
    }

    @Override
    public String getName() {
        return "StandIn-BungeeCord";
    }

    @Override
    public String getVersion() {
        return "standin-bungeecord-1.0";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Gives the key itself in this stub; BungeeCord looks it up in its messages bundle and
        // formats the arguments.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        // No backend servers exist in this stub, while BungeeCord gives those named in its config.
        return Map.of();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    /**
     * Lookups throw in this stub, while BungeeCord gives the online player or null.
     */
    @Override
    public ProxiedPlayer getPlayer(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        // Broadcasting throws here, while BungeeCord sends the message to every player and the
        // console.
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }
}
