/*
 * Handles the plugin's main command. With no arguments it shows version, support and source
 * information, and "contributors" adds the contributor list. "reload" reads config.yml again, and
 * "debug" prints the server, Bukkit, plugin and config versions. Subcommands match without regard
 * to case, reload and debug each need their own configured permission, and an unknown subcommand
 * produces no output. Every path returns true, so Bukkit never prints the command's usage text.
 */
package dev.jalnonix.ultramasssay.spigot.commands;

import dev.jalnonix.ultramasssay.spigot.UMSSpigot;
import dev.jalnonix.ultramasssay.spigot.utils.sCommon;
import dev.jalnonix.ultramasssay.spigot.utils.sConfig;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class sUltraMassSay implements CommandExecutor
{
    /**
     * Entries carry & color codes; joining them with "&r, " resets the color before each
     * separator.
     */
    private String[] allContributors = {
            "&fAlex Example &7(@alexdev)",
            "&fSam Sample &7(@samdev)"
    };

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Handled first, so the args[0] reads further down always have at least one argument.
        if(args.length <= 0)
        {
            sender.sendMessage(sCommon.color("&c&lUltraMassSay &7Version " + UMSSpigot.getInstance().getDescription().getVersion() + "\n&cSupport&7: &fsupport.example\n&cSource&7: &fgithub.com/example-dev/UltraMassSay"));
            return true;
        }
        else
        {
            // Returns early, so "contributors" is never checked against the later subcommands.
            if(args[0].equalsIgnoreCase("contributors"))
            {
                sender.sendMessage(sCommon.color("&c&lUltraMassSay &7Version " + UMSSpigot.getInstance().getDescription().getVersion() + "\n&cSupport&7: &fsupport.example\n&cSource&7: &fgithub.com/example-dev/UltraMassSay" + "\n&cContributors&7:\n" + String.join("&r, ", allContributors)));
                return true;
            }
        }

        // Reached only with an argument other than "contributors". The separate if blocks act like
        // a choice, because one word can equal at most one subcommand.
        if(args[0].equalsIgnoreCase("reload"))
        {
            if(hasPerm(sender, sConfig.get("permission-reload")))
            {
                // This message is read from the config that is still loaded, before it is
                // replaced.
                sender.sendMessage(sCommon.color(sConfig.get("reloading")));

                try {
                    // Re-runs sConfig.load, which replaces the whole parsed config. Any exception
                    // is logged and reported, and the early return skips the success message.
                    sConfig.reload();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sCommon.error(0, "Failed to reload config!");
                    sender.sendMessage(sCommon.color(sConfig.get("reload-failed")));
                    return true;
                }
                // Read from the newly loaded config, so edited message text shows up here at once.
                sender.sendMessage(sCommon.color(sConfig.get("reloaded")));
            }
            else
            {
                sender.sendMessage(sCommon.color(sConfig.get("no-permission")));
            }
        }
        if(args[0].equalsIgnoreCase("debug")) {
            if (hasPerm(sender, sConfig.get("permission-debug"))) {
                sender.sendMessage(sCommon.color("&8[&c&lUltraMassSay&8] &aGenerating debug log..."));

                // The lines keep their & codes, and these are translated once after joining with
                // newlines.
                String[] debugLog = {
                        "&c&lUltraMassSay &7Debug Log:", // Coloured Header
                        "&cRunning on&7: &fSpigot", // Server Type
                        "&cSpigot Version&7: &f" + UMSSpigot.getInstance().getServer().getVersion(), // Spigot Version
                        "&cBukkit Version&7: &f" + Bukkit.getBukkitVersion(), // Bukkit Version
                        "&cUMS Version&7: &f" + UMSSpigot.getInstance().getDescription().getVersion(), // UMS Version
                        "&cConfig Version&7: &f" + sConfig.version(), // Config Version
                };

                String debugLogMessage = sCommon.color(String.join("\n", debugLog));
                sender.sendMessage(debugLogMessage);
            } else {
                sender.sendMessage(sCommon.color(sConfig.get("no-permission")));
            }
        }

        // Also reached for unknown subcommands, which produce no reply.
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
