/*
 * Shared console logging and colour helpers for the proxy classes. Text is written with '&' colour
 * codes, which color translates into chat components. log puts a static prefix in front that
 * setPrefix can change for every later call. error writes a fixed block of log lines, and msColor
 * picks a colour for a timing value.
 */
package dev.jalnonix.ultramasssay.bungeecord.utils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class bCommon {
	
	/**
	 * Both prefixes end in a colour code, so the text after them starts white or red.
	 */
	private static String prefix = "&8[&c&lUltraMassSay&8] &f";
	private static String errorPrefix = "&8[&c&lERROR&8] &c";
	
	public static void log(String message) {
		ProxyServer.getInstance().getConsole().sendMessage(color(prefix+message));
	}
	public static void logNoPrefix(String message) {
		ProxyServer.getInstance().getConsole().sendMessage(color(message));
	}
	
	public static void error(Integer supportID, String info) {
		// Each line goes through log, so it carries both the general prefix and the error prefix.
		log(errorPrefix+"&cAn error has occurred!");
		log(errorPrefix+"&cPlease contact support if you are unable to resolve this issue.");
		log(errorPrefix+"&cSupport: https://support.example");
		log(errorPrefix+"&cInformation:&f ");
		log("&f"+info);
		// A null or zero supportID prints no Support ID line; the callers shown all pass 0.
		if (null != supportID && 0 != supportID) {
			log(errorPrefix+"&cSupport ID:&f "+supportID);
		}
	}
	
	public static BaseComponent[] color(String message) {
		// The '&' codes are first turned into section-sign codes, and fromLegacyText then splits
		// the string into components at each formatting change.
		return TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', message));
	}
	
	public static String msColor(long ms) {
		String color = "";
		// Bounds are inclusive: 100 ms is green, 101–180 yellow, 181–250 red, and above 250 dark
		// red.
		if (ms <= 100) {
			color = "&a";
		} else if (ms <= 180) {
			color = "&e";
		} else if (ms <= 250) {
			color = "&c";
		} else {
			color = "&4";
		}
		return color;
	}
	
	public static String getPrefix() {
		return prefix;
	}
	public static String getErrorPrefix() {
		return errorPrefix;
	}
	
	public static void setPrefix(String prefix) {
		bCommon.prefix = prefix;
	}
	public static void setErrorPrefix(String errorPrefix) {
		bCommon.errorPrefix = errorPrefix;
	}
	
}
