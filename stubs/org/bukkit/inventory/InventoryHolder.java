// Stand-in for Paper's org.bukkit.inventory.InventoryHolder: the owner type of Bukkit.createInventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
