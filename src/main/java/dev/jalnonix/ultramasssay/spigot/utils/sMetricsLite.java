package dev.jalnonix.ultramasssay.spigot.utils;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics for the Spigot plugin, shaded and relocated into the plugin jar.
 */
public class sMetricsLite extends Metrics
{
    /**
     * serviceId is the bStats plugin id the collected data goes to.
     */
    public sMetricsLite(JavaPlugin plugin, int serviceId)
    {
        super(plugin, serviceId);
    }
}
