/*
 * Owns the plugin's config.yml. load makes sure the data folder exists, copies the bundled default
 * config there if no file is present, then parses the file into the static cfg that every getter
 * reads; reload simply repeats load. get returns a message string with {prefix} replaced by the
 * configured prefix. cfg starts as null, so the getters work only after load has run.
 */
package dev.jalnonix.ultramasssay.spigot.utils;

import dev.jalnonix.ultramasssay.spigot.UMSSpigot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class sConfig
{
    private static FileConfiguration cfg = null;

    public static void load()
    {
            // The folder is created first so the copy below has a directory to write into.
            if(!UMSSpigot.getInstance().getDataFolder().exists()) UMSSpigot.getInstance().getDataFolder().mkdir();

            File file = new File(UMSSpigot.getInstance().getDataFolder(), "config.yml");

            if (!file.exists()) {
                // The bundled default is copied only when no file exists, so a user's edits
                // survive restarts and reloads.
                try (InputStream in = UMSSpigot.getInstance().getClass().getResourceAsStream("/config.yml")) {
                    Files.copy(in, file.toPath());
                } catch(IOException e) {
                    e.printStackTrace();
                    sCommon.error(0, "&cFailed to generate config.yml file!");
                }
            }

            // The whole cfg is replaced, so values read before a reload are not updated.
            cfg = YamlConfiguration.loadConfiguration(file);
    }

    public static String get(String path) {
        try {
            // For example, prefix "&8[UMS]" and message "{prefix}Done" give "&8[UMS] &fDone". A
            // missing path makes getString return null, and the replace call then throws the
            // NullPointerException caught below.
            return cfg.getString(path).replace("{prefix}", cfg.getString("prefix") + " &f");
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            sCommon.error(0, "Failed to fetch `" + path + "` from config. (NullPointerException)");
            // Returns placeholder text, so callers still have something to send instead of
            // failing.
            return "FAILED TO LOAD MESSAGE FROM CONFIG.";
        }
    }

    public static Boolean getB(String path) {
        // Bukkit returns false for a missing path, so a feature keyed this way is off when its key
        // is absent.
        return cfg.getBoolean(path);
    }

    public static List<String> getSL(String path) {
        return cfg.getStringList(path);
    }

    public static Integer getI(String path) {
        return cfg.getInt(path);
    }

    /**
     * Bukkit returns 0 when the "version" key is missing.
     */
    public static Integer version() { return cfg.getInt("version"); }

    public static void reload() {
        load();
    }

    public static FileConfiguration getCfg() {
        return cfg;
    }

}
