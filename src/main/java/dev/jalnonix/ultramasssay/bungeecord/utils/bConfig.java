/*
 * Loads config.yml from the plugin data folder into one static Configuration and provides typed
 * getters over it. load copies the bundled default file the first time, then parses the file on
 * disk, and reload just calls load again. Every getter reads cfg directly, so each one depends on
 * a successful earlier load.
 */
package dev.jalnonix.ultramasssay.bungeecord.utils;

import dev.jalnonix.ultramasssay.bungeecord.UMSBungee;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class bConfig {
	
	private static Configuration cfg = null;
	
	public static void load() {
		// Generate Config.yml
		if (!UMSBungee.getInstance().getDataFolder().exists()) UMSBungee.getInstance().getDataFolder().mkdir();
		File file = new File(UMSBungee.getInstance().getDataFolder(), "config.yml");
		if (!file.exists()) {
			try (InputStream in = UMSBungee.getInstance().getResourceAsStream("config.yml")) {
				// Runs only when no config.yml exists, so an edited file is never replaced.
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy is logged but not thrown, and the method goes on to parse.
				bCommon.error(0, "&cFailed to generate config.yml file!");
			}
		}
		
		// Load Config
		try {
			// If this throws, cfg keeps its previous value and the failure is thrown on to the caller.
			cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(UMSBungee.getInstance().getDataFolder(), "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
			bCommon.error(0, "&cFailed to load config.yml file!");
			throw new UncheckedIOException(e);
		}
	}
	
	@SuppressWarnings("null")
	public static String get(String path) {
		// Any {prefix} in the value is replaced by the configured prefix plus " &f"; for example,
		// prefix "&8[UMS]" and value "{prefix}Done" give "&8[UMS] &fDone".
		return cfg.getString(path).replace("{prefix}", cfg.getString("prefix")+" &f");
	}
	
	public static Boolean getB(String path) {
		return cfg.getBoolean(path);
	}
	
	public static List<String> getSL(String path) {
		return cfg.getStringList(path);
	}
	
	public static Integer getI(String path) {
		return cfg.getInt(path);
	}
	
	/**
	 * Read by the update task to compare with the expected config version, and shown by the debug
	 * command.
	 */
	public static Integer version() {
		return cfg.getInt("version");
	}
	
	public static void reload() {
		load();
	}
	
	public static Configuration getCfg() {
		return cfg;
	}
	
}
