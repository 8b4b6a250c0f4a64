/*
 * Calls the data manager's loadPlayer for each player when the join event fires.
 * PlayerQuitListener undoes this with unloadPlayer when the player quits.
 */
package qualeza.csVaults.Listeners;

import qualeza.csVaults.CsVaults;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final CsVaults plugin;

    public PlayerJoinListener(CsVaults plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        plugin.getDataManager().loadPlayer(event.getPlayer());
    }
}
