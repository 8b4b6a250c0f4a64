/*
 * Shows a player's stored vault as a chest view and, when the view closes, writes it back to the
 * cached vault and to its file. openVaults records which vault number each player has open:
 * openVault adds the entry after a successful open, and closeVault reads it, saves from the
 * still-open view, then removes it. Access is checked against the permission-based vault count
 * before the player's vaults are loaded.
 */
package qualeza.csVaults.Managers;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Models.PlayerVault;
import qualeza.csVaults.Models.VaultPlayer;
import qualeza.csVaults.Utilities.ColourUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VaultManager {

    private final CsVaults plugin;
    /**
     * Maps player UUID to open vault number; for a player with no entry, closeVault does nothing.
     */
    private final Map<UUID, Integer> openVaults;

    public VaultManager(CsVaults plugin) {
        this.plugin = plugin;
        this.openVaults = new HashMap<>();
    }

    public void openVault(Player player, int vaultNumber) {
        if (!plugin.getDataManager().canAccessVault(player, vaultNumber)) {
            player.sendMessage(plugin.getMessageManager().getMessage("vault-locked"));
            return;
        }

        // Loading on each open adds vaults granted since the last load while keeping cached
        // contents, so a newly permitted vault is found below.
        plugin.getDataManager().loadPlayer(player);
        VaultPlayer vaultPlayer = plugin.getDataManager().getPlayer(player.getUniqueId());
        if (vaultPlayer == null) {
            player.sendMessage(plugin.getMessageManager().getMessage("vault-not-found"));
            return;
        }

        PlayerVault vault = vaultPlayer.getVault(vaultNumber);
        if (vault == null) {
            player.sendMessage(plugin.getMessageManager().getMessage("vault-not-found"));
            return;
        }

        int size = plugin.getConfigManager().getVaultRows() * 9;
        String title = plugin.getConfigManager().getVaultTitle().replace("%vault_number%", String.valueOf(vaultNumber));
        Inventory inv = Bukkit.createInventory(null, size, ColourUtils.component(title));
        // The view may be smaller than the stored array: 3 rows show slots 0 to 26 of a 54-slot
        // vault, and closeVault keeps the rest.
        inv.setContents(resizeContents(vault.getContents(), size));

        player.openInventory(inv);
        openVaults.put(player.getUniqueId(), vaultNumber);
        player.sendMessage(plugin.getMessageManager().getMessage("vault-opened").replace("%vault_number%", String.valueOf(vaultNumber)));
    }

    public void closeVault(Player player) {
        if (!openVaults.containsKey(player.getUniqueId())) {
            return;
        }

        int vaultNumber = openVaults.get(player.getUniqueId());
        VaultPlayer vaultPlayer = plugin.getDataManager().getPlayer(player.getUniqueId());
        if (vaultPlayer == null) {
            return;
        }

        PlayerVault vault = vaultPlayer.getVault(vaultNumber);
        if (vault == null) {
            // A vault revoked while open has left the cache; its file is read so the view is saved.
            vault = plugin.getVaultSerializer().loadVault(player.getUniqueId(), vaultNumber);
        }
        if (vault != null) {
            // The contents come from the player's open view, so this must run while the vault is
            // still open. Stored slots beyond the view, hidden by fewer rows, are kept as they were.
            ItemStack[] contents = player.getOpenInventory().getTopInventory().getContents();
            ItemStack[] stored = vault.getContents();
            // With 54 stored slots and a 27-slot view, the view is copied over slots 0 to 26 and
            // slots 27 to 53 stay; a stored array no longer than the view is replaced by the
            // view's array.
            if (stored.length > contents.length) {
                System.arraycopy(contents, 0, stored, 0, contents.length);
                contents = stored;
            }
            // Removal edits the array in place, so the saved contents already lack blacklisted
            // items.
            boolean removedBlacklisted = removeBlacklistedItems(contents);

            vault.setContents(contents);
            plugin.getVaultSerializer().saveVault(player.getUniqueId(), vault);

            if (removedBlacklisted) {
                player.sendMessage(plugin.getMessageManager().getMessage("blacklisted-item-removed"));
            }
        }

        openVaults.remove(player.getUniqueId());
        player.sendMessage(plugin.getMessageManager().getMessage("vault-closed").replace("%vault_number%", String.valueOf(vaultNumber)));
    }

    public boolean isVaultOpen(UUID uuid) {
        return openVaults.containsKey(uuid);
    }

    /**
     * Only valid after isVaultOpen returns true; unboxing a missing entry throws
     * NullPointerException.
     */
    public int getOpenVaultNumber(UUID uuid) {
        return openVaults.get(uuid);
    }

    private ItemStack[] resizeContents(ItemStack[] contents, int size) {
        ItemStack[] resized = new ItemStack[size];
        // No stored contents gives an all-empty view of the requested size.
        if (contents == null) {
            return resized;
        }

        System.arraycopy(contents, 0, resized, 0, Math.min(contents.length, resized.length));
        return resized;
    }

    private boolean removeBlacklistedItems(ItemStack[] contents) {
        // Returning false when deletion is off leaves items untouched and suppresses the removal
        // message.
        if (!plugin.getVaultValidator().shouldDeleteBlacklisted()) {
            return false;
        }

        boolean removed = false;
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && plugin.getVaultValidator().isBlacklisted(item)) {
                contents[i] = null;
                removed = true;
            }
        }

        return removed;
    }
}
