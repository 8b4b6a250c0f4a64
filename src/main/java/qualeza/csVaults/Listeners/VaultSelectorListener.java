/*
 * Handles clicks in the vault selector, which it recognises by comparing the view's plain-text
 * title with the configured selector title, so any other inventory with that title is treated the
 * same way. Every click in that view is cancelled, including clicks in the player's own inventory.
 * The raw slot is then mapped to close, previous page, next page or a vault to open.
 */
package qualeza.csVaults.Listeners;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Guis.SelectorGui;
import qualeza.csVaults.Utilities.ColourUtils;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class VaultSelectorListener implements Listener {

    private final CsVaults plugin;

    public VaultSelectorListener(CsVaults plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        String title = PlainTextComponentSerializer.plainText()
                .serialize(event.getView().title());
        String selectorTitle = PlainTextComponentSerializer.plainText()
                .serialize(ColourUtils.component(plugin.getConfigManager().getSelectorTitle()));

        if (!title.equals(selectorTitle)) return;

        event.setCancelled(true);

        int slot = event.getRawSlot();
        SelectorGui selectorGui = plugin.getSelectorGui();
        int page = selectorGui.getPage(player.getUniqueId());
        int vaultsPerPage = (plugin.getConfigManager().getSelectorRows() - 1) * 9;

        // The navigation slots are tested before the vault range, so a button slot configured
        // inside that range takes precedence.
        if (slot == plugin.getConfigManager().getSelectorCloseSlot()) {
            player.closeInventory();
        } else if (slot == plugin.getConfigManager().getSelectorPreviousSlot()) {
            if (page > 1) {
                selectorGui.open(player, page - 1);
            }
        } else if (slot == plugin.getConfigManager().getSelectorNextSlot()) {
            selectorGui.open(player, page + 1);
        } else if (slot >= 0 && slot < vaultsPerPage) {
            // Reverses SelectorGui's layout. With 45 vaults per page, page 2 slot 3 gives 45 + 3 +
            // 1 = 49, the vault shown in that slot.
            int vaultNumber = (page - 1) * vaultsPerPage + slot + 1;
            plugin.getVaultManager().openVault(player, vaultNumber);
        }
    }
}
