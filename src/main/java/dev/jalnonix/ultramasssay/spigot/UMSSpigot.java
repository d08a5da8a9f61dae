/*
 * Plugin entry point for the Spigot side. On enable it records the running instance, marks the
 * shared Data flag as not Bungee, loads the config, starts metrics, binds the three commands to
 * their executors, prints a startup banner with the elapsed time and schedules the repeating
 * update check. The config, command and update helpers reach the plugin through the static
 * instance, so it has to be set before anything else runs.
 */
package dev.jalnonix.ultramasssay.spigot;

import dev.jalnonix.ultramasssay.core.Data;
import dev.jalnonix.ultramasssay.spigot.commands.sMassCommand;
import dev.jalnonix.ultramasssay.spigot.commands.sMassSay;
import dev.jalnonix.ultramasssay.spigot.commands.sUltraMassSay;
import dev.jalnonix.ultramasssay.spigot.utils.sCommon;
import dev.jalnonix.ultramasssay.spigot.utils.sConfig;
import dev.jalnonix.ultramasssay.spigot.utils.sMetricsLite;
import dev.jalnonix.ultramasssay.spigot.utils.sUC;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of UltraMassSay (Spigot)
 * Extends Spigot's JavaPlugin, which extends PluginBase.
 * Contains onEnable(), onDisable(), getInstance and sets up commands.
 */

public class UMSSpigot extends JavaPlugin
{
    /**
     * Null until onEnable runs; getInstance returns this value.
     */
    private static UMSSpigot instance;

    @Override
    public void onEnable()
    {
        long startTime = System.currentTimeMillis();
        // Must come before sConfig.load, which finds the data folder through getInstance.
        instance = this;
        Data.setBungee(false);

        // Loaded before the executors are registered, because they read their permissions and
        // messages from the config each time a command runs.
        sConfig.load();

        sCommon.log("&aStarting...");

        new sMetricsLite(instance, 5763);

        // Each name must be declared in the plugin's plugin.yml; otherwise getCommand returns null
        // and enabling fails with a NullPointerException.
        this.getCommand("ultramasssay").setExecutor(new sUltraMassSay());
        this.getCommand("masssay").setExecutor(new sMassSay());
        this.getCommand("masscommand").setExecutor(new sMassCommand());

        long endTime = System.currentTimeMillis();
        // Covers config loading, metrics and command setup. msColor picks the color from this
        // value, for example 120 ms is shown in yellow.
        long startMS = endTime - startTime;

        sCommon.logNoPrefix("&r &r &r");
        sCommon.logNoPrefix("&c &r &c__&r  &c____&c &r &c_______");
        sCommon.logNoPrefix("&r &c/ / / /&r &c |/  / __/&c &r &c&lUltraMassSay Spigot");
        sCommon.logNoPrefix("&c/ /_/ / /|_/ /\\ \\&c &r &c &r &cRunning Version " + this.getDescription().getVersion());
        sCommon.logNoPrefix("&c\\____/_/&c &r &c/_/___/");
        sCommon.logNoPrefix("&r &r &r");
        sCommon.log("&aStarted! &8Took &4" + sCommon.msColor(startMS) + startMS + "ms&8.");
        // Started after the timing is taken, so scheduling is not counted in the startup time.
        sUC.start(71997);
    }

    @Override
    public void onDisable()
    {
        sCommon.log("&cDisabled!");
    }

    public static UMSSpigot getInstance()
    {
        return instance;
    }
}
