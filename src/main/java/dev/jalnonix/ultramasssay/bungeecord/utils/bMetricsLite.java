package dev.jalnonix.ultramasssay.bungeecord.utils;

import net.md_5.bungee.api.plugin.Plugin;

import org.bstats.bungeecord.Metrics;

/**
 * bStats metrics for the BungeeCord plugin, shaded and relocated into the plugin jar.
 */
public class bMetricsLite extends Metrics {
	
	/**
	 * serviceId is the bStats plugin id the collected data goes to.
	 */
	public bMetricsLite(Plugin plugin, int serviceId) {
		super(plugin, serviceId);
	}
	
}
