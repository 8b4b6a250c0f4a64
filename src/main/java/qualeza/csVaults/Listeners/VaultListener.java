/*
 * Enforces the item blacklist on a player's open vault and closes the vault when its inventory
 * closes. Each handler first asks VaultManager whether this player has a vault open, so other
 * inventories pass through untouched. In the shared view the top inventory is the vault, so a raw
 * slot below its size is a vault slot. A blocked action is cancelled with a message, and when
 * deletion is configured the offending stack is also cleared.
 */
package qualeza.csVaults.Listeners;

import qualeza.csVaults.CsVaults;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class VaultListener implements Listener {

    private final CsVaults plugin;

    public VaultListener(CsVaults plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (!plugin.getVaultManager().isVaultOpen(player.getUniqueId())) return;
        plugin.getVaultManager().closeVault(player);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();
        Player player = (Player) event.getWhoClicked();

        if (!plugin.getVaultManager().isVaultOpen(player.getUniqueId())) return;

        int topSize = event.getView().getTopInventory().getSize();

        // A click outside the window has raw slot -999, so both flags are false and none of the
        // checks below fire.
        boolean clickedVault = event.getRawSlot() >= 0
                && event.getRawSlot() < topSize;

        boolean shiftIntoVault = event.isShiftClick()
                && event.getClickedInventory() != null
                && event.getRawSlot() >= topSize;

        // The checks run in this order: the stack already in the clicked vault slot, a shift-click
        // moving a stack up from the player's inventory, the cursor stack being placed into the
        // vault, and a number-key swap with a hotbar slot. Each earlier case returns, so at most
        // one message is sent.
        if (clickedVault && plugin.getVaultValidator().isBlacklisted(item)) {
            rejectBlacklistedClick(event, player);
            // Deletion clears the clicked slot, which is where the blacklisted stack sits.
            if (plugin.getVaultValidator().shouldDeleteBlacklisted()) event.setCurrentItem(null);
            return;
        }

        if (shiftIntoVault && plugin.getVaultValidator().isBlacklisted(item)) {
            rejectBlacklistedClick(event, player);
            if (plugin.getVaultValidator().shouldDeleteBlacklisted()) event.setCurrentItem(null);
            return;
        }

        if (clickedVault && plugin.getVaultValidator().isBlacklisted(event.getCursor())) {
            rejectBlacklistedClick(event, player);
            if (plugin.getVaultValidator().shouldDeleteBlacklisted()) event.setCursor(null);
            return;
        }

        // getHotbarButton is -1 unless a number key was pressed, so this runs only for hotbar
        // swaps. Deletion clears the hotbar slot, not the vault slot.
        if (clickedVault && event.getHotbarButton() >= 0) {
            ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
            if (plugin.getVaultValidator().isBlacklisted(hotbarItem)) {
                rejectBlacklistedClick(event, player);
                if (plugin.getVaultValidator().shouldDeleteBlacklisted()) player.getInventory().setItem(event.getHotbarButton(), null);
            }
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        Player player = (Player) event.getWhoClicked();
        if (!plugin.getVaultManager().isVaultOpen(player.getUniqueId())) return;

        int topSize = event.getView().getTopInventory().getSize();

        // getNewItems is keyed by raw slot, so a key below topSize is a vault slot. Drags that
        // land only in the player's inventory are let through.
        boolean draggedIntoVault = event.getNewItems().entrySet().stream()
                .anyMatch(entry -> entry.getKey() < topSize
                        && plugin.getVaultValidator().isBlacklisted(entry.getValue()));

        if (!draggedIntoVault) return;

        event.setCancelled(true);
        if (plugin.getVaultValidator().shouldDeleteBlacklisted()) {
            // The dragged stack is held on the cursor, so clearing the cursor deletes it.
            event.setCursor(null);
            player.sendMessage(plugin.getMessageManager().getMessage("blacklisted-item-removed"));
        } else {
            player.sendMessage(plugin.getMessageManager().getMessage("blacklisted-item"));
        }
    }

    /**
     * Cancels the click and picks the message. Clearing the item is left to the caller, because
     * the stack to remove differs from case to case.
     */
    private void rejectBlacklistedClick(InventoryClickEvent event, Player player) {
        event.setCancelled(true);
        if (plugin.getVaultValidator().shouldDeleteBlacklisted()) {
            player.sendMessage(plugin.getMessageManager().getMessage("blacklisted-item-removed"));
        } else {
            player.sendMessage(plugin.getMessageManager().getMessage("blacklisted-item"));
        }
    }
}
