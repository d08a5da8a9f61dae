/*
 * Handles the mass-say command. The arguments of a permitted sender are joined into one line, the
 * sender gets a confirmation built from the config message, and every other online player who is
 * not exempt is made to send that line through chat. Because chat text that starts with "/" runs
 * as a command, the permission check ties the two commands together. The console passes every
 * check.
 */
package dev.jalnonix.ultramasssay.spigot.commands;

import dev.jalnonix.ultramasssay.spigot.utils.sCommon;
import dev.jalnonix.ultramasssay.spigot.utils.sConfig;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class sMassSay implements CommandExecutor
{
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Text that starts with "/" runs as a command for every player, so it also needs the
        // mass-command permission.
        if(hasPerm(sender, sConfig.get("permission-masssay")) && (args.length <= 0 || !args[0].startsWith("/") || hasPerm(sender, sConfig.get("permission-masscommand"))))
        {
            // With no arguments the slash test above short-circuits before args[0] is read, so an
            // empty array reaches this usage branch without an index error.
            if(args.length <= 0)
            {
                sender.sendMessage(sCommon.color(sConfig.get("masssay-usage")));
            }
            else
            {
                // For example, ["hello","world"] fills {message} with "hello world".
                sender.sendMessage(sCommon.color(sConfig.get("masssay-message").replace("{message}", String.join(" ", Arrays.copyOfRange(args, 0, args.length)))));

                // Null for the console, so no online player is skipped.
                UUID u = null;

                if(sender instanceof Player)
                {
                    u = ((Player) sender).getUniqueId();
                }

                for(Player p : Bukkit.getOnlinePlayers())
                {
                    boolean send = true;

                    // The sender is left out, so their own chat does not repeat the message.
                    if(null != u && u.equals(p.getUniqueId()))
                    {
                        send = false;
                    }

                    // Check that the exempt feature is enabled and if so is the player exempt.
                    if(sConfig.getB("exempt-enabled") && p.hasPermission(sConfig.get("permission-exempt")))
                    {
                        send = false;
                    }

                    if(send)
                    {
                        // Sent exactly as given, with no slash added; a leading "/" in the first
                        // argument makes it a command for each player.
                        p.chat(String.join(" ", Arrays.copyOfRange(args, 0, args.length)));
                    }
                }
            }
        }
        else
        {
            sender.sendMessage(sCommon.color(sConfig.get("no-permission")));
        }

        return true;
    }

    /**
     * Senders that are not players, such as the console, always pass.
     */
    private boolean hasPerm(CommandSender sender, String permission)
    {
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;

        return p.hasPermission(permission);
    }
}
