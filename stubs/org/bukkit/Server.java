// Stand-in for Paper's org.bukkit.Server: only the members CsVaults calls. host.StandInServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID uuid);

    /** The online player with that name, ignoring case, or null. */
    Player getPlayerExact(String name);
}
