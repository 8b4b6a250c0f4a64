/*
 * Decides whether an item is blacklisted by comparing its material name, ignoring case, with each
 * entry of the configured list. The list is fetched again on every call, and deletion itself is
 * switched by a separate config flag.
 */
package qualeza.csVaults.Utilities;

import qualeza.csVaults.CsVaults;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class VaultValidator {

    private final CsVaults plugin;

    public VaultValidator(CsVaults plugin) {
        this.plugin = plugin;
    }

    public boolean isBlacklisted(ItemStack item) {
        if (item == null) return false;

        String materialName = item.getType().name();
        List<String> blacklist = plugin.getConfigManager().getBlacklistedItems();

        return blacklist.stream()
                .anyMatch(entry -> entry.equalsIgnoreCase(materialName));
    }

    public boolean shouldDeleteBlacklisted() {
        return plugin.getConfigManager().isDeleteBlacklistedItems();
    }
}
