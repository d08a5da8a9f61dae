/*
 * Makes every online player send the joined arguments as chat, as typed and without adding a
 * slash. The sender is skipped, and so is any player holding the exempt permission when exemption
 * is enabled. It filters players the same way as the mass-command class, but its permission gate
 * also covers text that starts with a slash. Messages and permission names are read from bConfig
 * on each call.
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

public class bMassSay extends Command {
	
	public bMassSay(String name, String... aliases) {
		// A null permission leaves all checks to execute.
		super(name, null, aliases);
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Text that starts with a slash runs as a command for every player, so it also needs the
		// mass-command permission.
		if (hasPerm(sender, bConfig.get("permission-masssay")) && (args.length <= 0 || !args[0].startsWith("/") || hasPerm(sender, bConfig.get("permission-masscommand")))) {
			// An empty call only needs the mass-say permission, because the args.length test
			// short-circuits the slash check; it answers with the usage text.
			if (args.length <= 0) {
				sender.sendMessage(bCommon.color(bConfig.get("masssay-usage")));
			} else {
				// The {message} placeholder gets the arguments joined by spaces; for example,
				// [hello, all] gives "hello all".
				sender.sendMessage(bCommon.color(bConfig.get("masssay-message").replace("{message}", String.join(" ", Arrays.copyOfRange(args, 0, args.length)))));
				UUID u = null;
				// Null for the console, so in that case every online player is a target.
				if (sender instanceof ProxiedPlayer) u = ((ProxiedPlayer)sender).getUniqueId();
				for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
					boolean send = true;
					if (null != u && u.equals(p.getUniqueId())) send = false;
					// The exempt flag is read anew for each player.
					if (bConfig.getB("exempt-enabled") && p.hasPermission(bConfig.get("permission-exempt"))) send = false;
					if (send) p.chat(String.join(" ", Arrays.copyOfRange(args, 0, args.length)));
				}
			}
		} else {
			sender.sendMessage(bCommon.color(bConfig.get("no-permission")));
		}
	}
	
	/**
	 * Non-player senders always pass.
	 */
	private boolean hasPerm(CommandSender sender, String permission) {
		if (!(sender instanceof ProxiedPlayer)) return true;
		ProxiedPlayer p = (ProxiedPlayer) sender;
		return p.hasPermission(permission);
	}
	
}
