// Stand-in for Paper's org.bukkit.event.inventory.InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {

    public InventoryCloseEvent(InventoryView view) {
        super(view);
    }

    /**
     * Bukkit's getPlayer returns HumanEntity, not Player.
     */
    public Player getPlayer() {
        return getView().getPlayer();
    }
}
