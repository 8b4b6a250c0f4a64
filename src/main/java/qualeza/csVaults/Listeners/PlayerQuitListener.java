package qualeza.csVaults.Listeners;

import qualeza.csVaults.CsVaults;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The server closes the open inventory before PlayerQuitEvent, so VaultListener has already saved
 * an open vault when the cache entry is dropped here.
 */
public class PlayerQuitListener implements Listener {

    private final CsVaults plugin;

    public PlayerQuitListener(CsVaults plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getDataManager().unloadPlayer(event.getPlayer().getUniqueId());
    }
}
