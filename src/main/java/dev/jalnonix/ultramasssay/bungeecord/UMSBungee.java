/*
 * Starts the proxy plugin. It stores the running instance, marks the shared core data as running
 * on the proxy, loads the config, registers the three commands, logs a banner with the start-up
 * time and then starts the periodic update check. The instance must be set first, because the
 * config loader and the update checker reach the plugin through getInstance. The config must be
 * loaded before registration, because its "g-prefixes" flag decides which command names are
 * registered.
 */
package dev.jalnonix.ultramasssay.bungeecord;

import dev.jalnonix.ultramasssay.bungeecord.commands.bMassCommand;
import dev.jalnonix.ultramasssay.bungeecord.commands.bMassSay;
import dev.jalnonix.ultramasssay.bungeecord.commands.bUltraMassSay;
import dev.jalnonix.ultramasssay.bungeecord.utils.bCommon;
import dev.jalnonix.ultramasssay.bungeecord.utils.bConfig;
import dev.jalnonix.ultramasssay.bungeecord.utils.bMetricsLite;
import dev.jalnonix.ultramasssay.bungeecord.utils.bUC;
import dev.jalnonix.ultramasssay.core.Data;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class UMSBungee extends Plugin {
	
	/**
	 * Set once at the top of onEnable, so getInstance returns null before the plugin is enabled.
	 */
	private static UMSBungee instance;
	
	@Override
	public void onEnable() {
		long startTime = System.currentTimeMillis();
		instance = this;
		
		// Flags the shared core state as running under the proxy before any other setup runs.
		Data.setBungee(true);
		
		// Generate/Load config.yml
		bConfig.load();
		
		// Start
		bCommon.log("&aStarting...");
		
		// The metrics helper is given this plugin and a fixed numeric id.
		new bMetricsLite(instance, 8675);
		PluginManager pm = getProxy().getPluginManager();
		
		pm.registerCommand(instance, new bUltraMassSay("ultramasssay", "ums"));
		// When true, the mass commands are named gmasscommand/gmassc and gmasssay/gmasss;
		// otherwise they use the names without the leading g.
		if (bConfig.getB("g-prefixes")) {
			pm.registerCommand(instance, new bMassCommand("gmasscommand", "gmassc"));
			pm.registerCommand(instance, new bMassSay("gmasssay", "gmasss"));
		} else {
			pm.registerCommand(instance, new bMassCommand("masscommand", "massc"));
			pm.registerCommand(instance, new bMassSay("masssay", "masss"));
		}
		
		// TIME THE PLUGIN!
		long endTime = System.currentTimeMillis();
		// Covers config load, metrics and command registration but not the banner below; for
		// example, 130 ms is shown in yellow by msColor.
		long startMS = endTime-startTime;
		
		bCommon.logNoPrefix("&r &r &r");
		bCommon.logNoPrefix("&c &r &c__&r  &c____&c &r &c_______");
		bCommon.logNoPrefix("&r &c/ / / /&r &c |/  / __/&c &r &c&lUltraMassSay BungeeCord");
		bCommon.logNoPrefix("&c/ /_/ / /|_/ /\\ \\&c &r &c &r &cRunning Version "+getDescription().getVersion());
		bCommon.logNoPrefix("&c\\____/_/&c &r &c/_/___/");
		bCommon.logNoPrefix("&r &r &r");
		bCommon.log("&aStarted! &8Took &4"+bCommon.msColor(startMS)+startMS+"ms&8.");
		
		// Started last, so the config whose version the task reads is already loaded.
		bUC.start(71997);
	}
	
	@Override
	public void onDisable() {
		bCommon.log("&cDisabled!");
	}
	
	public static UMSBungee getInstance() {
		return instance;
	}
	
}
