// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    /** Says the text in chat, or runs it as a command when it starts with "/". */
    void chat(String msg);
}
