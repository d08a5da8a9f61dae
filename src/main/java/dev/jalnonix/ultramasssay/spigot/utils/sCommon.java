/*
 * Console logging and color helpers for the Spigot side. Messages go through color, which turns
 * &-codes into Minecraft color codes, and are sent with or without the plugin prefix. error prints
 * a fixed block of lines through log, and msColor picks a color code for a startup duration.
 */
package dev.jalnonix.ultramasssay.spigot.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class sCommon
{
    private static String prefix = "&8[&c&lUltraMassSay&8] &f";
    private static String errorPrefix = "&8[&c&lERROR&8] &c";

    public static void log(String message)
    {
        // The prefix is added before translation so its own & codes are converted too.
        Bukkit.getServer().getConsoleSender().sendMessage(color(prefix + message));
    }

    public static void logNoPrefix(String message)
    {
        Bukkit.getServer().getConsoleSender().sendMessage(color(message));
    }

    public static void error(Integer supportID, String info)
    {
        // Since log adds the plugin prefix, each of these lines carries both the plugin prefix and
        // the error prefix.
        log(errorPrefix + "&cAn error has occurred!");
        log(errorPrefix + "&cPlease contact support if you are unable to resolve this issue.");
        log(errorPrefix + "&cSupport: https://support.example");
        log(errorPrefix + "&cInformation:&f ");
        log("&f" + info);

        // Null or 0 leaves out the ID line; sConfig and sUltraMassSay pass 0, so they never print
        // one.
        if(null != supportID && 0 != supportID) {
            log(errorPrefix + "&cSupport ID:&f " + supportID);
        }
    }

    public static String color(String message)
    {
        // For example, "&aHi" becomes "Hi" in green.
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public static String msColor(long ms)
    {
        String color = "";
        // The bounds are inclusive: 100 gives green, 101 to 180 yellow, 181 to 250 red, and above
        // that dark red, so 200 ms gives "&c".
        if(ms <= 100) {
            color = "&a";
        } else if(ms <= 180) {
            color = "&e";
        } else if(ms <= 250) {
            color = "&c";
        } else {
            color = "&4";
        }

        return color;
    }

    public static String getPrefix()
    {
        return prefix;
    }

    public static String getErrorPrefix() {
        return errorPrefix;
    }
}
