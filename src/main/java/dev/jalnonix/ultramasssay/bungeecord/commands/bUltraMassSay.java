/*
 * Handles the plugin's info command. With no arguments it shows version and support lines, and
 * otherwise the first argument, compared case-insensitively, selects contributors, reload or
 * debug. Reload and debug each need their own configured permission through hasPerm, which lets
 * non-player senders through. A first argument that matches none of the three checks sends nothing
 * back.
 */
package dev.jalnonix.ultramasssay.bungeecord.commands;

import dev.jalnonix.ultramasssay.bungeecord.UMSBungee;
import dev.jalnonix.ultramasssay.bungeecord.utils.bCommon;
import dev.jalnonix.ultramasssay.bungeecord.utils.bConfig;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class bUltraMassSay extends Command {
	
	/**
	 * Shown by the contributors subcommand, joined with "&r, " so each entry's colours are reset
	 * before the next.
	 */
	private String[] allContributors = {"&fAlex Example &7(@alexdev)", "&fSam Sample &7(@samdev)"};
	
	public bUltraMassSay(String name, String... aliases) {
		// Without a base permission, the command is open to everyone, and only reload and debug
		// check permissions.
		super(name, null, aliases);
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length <= 0) {
			// The version is read from the plugin description on each call.
			sender.sendMessage(bCommon.color("&c&lUltraMassSay &7Version "+UMSBungee.getInstance().getDescription().getVersion()+"\n&cSupport&7: &fsupport.example\n&cSource&7: &fsource.example/ultramasssay"));
			return;
		}
		
		if (args[0].equalsIgnoreCase("contributors")) {
			sender.sendMessage(bCommon.color("&c&lUltraMassSay &7Version "+UMSBungee.getInstance().getDescription().getVersion()+"\n&cSupport&7: &fsupport.example\n&cSource&7: &fsource.example/ultramasssay\n&cContributors&7:\n"+String.join("&r, ", allContributors)));
			return;
		}
		
		// This block has no return, but the debug check below cannot match the same argument, so
		// the method simply ends.
		if (args[0].equalsIgnoreCase("reload")) {
			if (hasPerm(sender, bConfig.get("permission-reload"))) {
				// Sent before the reload, so this text comes from the config that is still active.
				sender.sendMessage(bCommon.color(bConfig.get("reloading")));
				
				try {
					// bConfig.load logs its own IOExceptions and throws them on, so any failed load
					// reaches this catch.
					bConfig.reload();
				} catch (Exception ex) {
					ex.printStackTrace();
					bCommon.error(0, "Failed to reload config!");
					
					// A failed load keeps the previous config, so this text still comes from the
					// old values.
					sender.sendMessage(bCommon.color(bConfig.get("reload-failed")));
					return;
				}
				
				// Read after a successful load, so a changed "reloaded" text takes effect at once.
				sender.sendMessage(bCommon.color(bConfig.get("reloaded")));
			} else {
				sender.sendMessage(bCommon.color(bConfig.get("no-permission")));
			}
		}
		
		if (args[0].equalsIgnoreCase("debug")) {
			if (hasPerm(sender, bConfig.get("permission-debug"))) {
				// Uses a fixed prefix rather than the configured {prefix} value.
				sender.sendMessage(bCommon.color("&8[&c&lUltraMassSay&8] &aGenerating debug log..."));
				
				// Each entry becomes one line once joined with newlines, and the last shows the
				// "version" key from config.yml.
				String[] debugLog = new String[] {"&c&lUltraMassSay &7Debug Log:", "&cRunning on&7: &fBungeeCord", "&cBungeeCord Version&7: &f"+UMSBungee.getInstance().getProxy().getVersion(), "&cUMS Version&7: &f"+UMSBungee.getInstance().getDescription().getVersion(), "&cConfig Version&7: &f"+bConfig.version()};
				BaseComponent[] debugLogMessage = bCommon.color(String.join("\n", debugLog));
				
				sender.sendMessage(debugLogMessage);
			} else {
				sender.sendMessage(bCommon.color(bConfig.get("no-permission")));
			}
		}
	}
	
	/**
	 * Console and other non-player senders pass.
	 */
	private boolean hasPerm(CommandSender sender, String permission) {
		if (!(sender instanceof ProxiedPlayer)) return true;
		ProxiedPlayer p = (ProxiedPlayer) sender;
		return p.hasPermission(permission);
	}
	
}
