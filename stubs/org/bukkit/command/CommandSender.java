// Stand-in for Paper's org.bukkit.command.CommandSender: a player or the console.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    boolean hasPermission(String name);

    void sendMessage(String message);
}
