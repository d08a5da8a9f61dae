/*
 * Makes every online player run the same command by chatting the joined arguments with a leading
 * slash. The sender is skipped, and so is any player holding the exempt permission when exemption
 * is enabled. All permission names and message texts come from bConfig, so the config must be
 * loaded before execute runs.
 */
package dev.jalnonix.ultramasssay.bungeecord.commands;

import dev.jalnonix.ultramasssay.bungeecord.utils.bCommon;
import dev.jalnonix.ultramasssay.bungeecord.utils.bConfig;

import java.util.Arrays;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class bMassCommand extends Command {
	
	public bMassCommand(String name, String... aliases) {
		// No permission is given to the base Command, so every check happens inside execute
		// through hasPerm.
		super(name, null, aliases);
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (hasPerm(sender, bConfig.get("permission-masscommand"))) {
			if (args.length <= 0) {
				sender.sendMessage(bCommon.color(bConfig.get("masscommand-usage")));
			} else {
				sender.sendMessage(bCommon.color(bConfig.get("masscommand-message").replace("{command}", "/"+String.join(" ", Arrays.copyOfRange(args, 0, args.length)))));
				// Stays null when the console runs the command, so no player is skipped as the
				// sender.
				UUID u = null;
				if (sender instanceof ProxiedPlayer) u = ((ProxiedPlayer)sender).getUniqueId();
				for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
					boolean send = true;
					if (null != u && u.equals(p.getUniqueId())) send = false;
					// The exemption flag and permission name are read from the config again for
					// each player.
					if (bConfig.getB("exempt-enabled") && p.hasPermission(bConfig.get("permission-exempt"))) send = false;
					if (send) p.chat("/"+String.join(" ", Arrays.copyOfRange(args, 0, args.length)));
				}
			}
		} else {
			sender.sendMessage(bCommon.color(bConfig.get("no-permission")));
		}
	}
	
	/**
	 * Any sender that is not a player, such as the console, passes every permission check.
	 */
	private boolean hasPerm(CommandSender sender, String permission) {
		if (!(sender instanceof ProxiedPlayer)) return true;
		ProxiedPlayer p = (ProxiedPlayer) sender;
		return p.hasPermission(permission);
	}
	
}
