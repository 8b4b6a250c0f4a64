/*
 * Builds the paged chest view in which a player picks a vault. open reloads the player's data and
 * records the page under their UUID. It then fills one slot per vault number for that page and
 * adds close, previous and next buttons in slots read from the config. VaultSelectorListener reads
 * the stored page back through getPage to turn a clicked slot into a vault number. Each kind of
 * item comes from its own section of the selector config, with a fallback material and name when
 * the section lacks them.
 */
package qualeza.csVaults.Guis;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Models.PlayerVault;
import qualeza.csVaults.Models.VaultPlayer;
import qualeza.csVaults.Utilities.ColourUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SelectorGui {

    private final CsVaults plugin;

    /**
     * Last page opened by each player, keyed by UUID. getPage falls back to 1 for a player who has
     * not opened the selector.
     */
    private final Map<UUID, Integer> currentPages = new HashMap<>();

    public SelectorGui(CsVaults plugin) {
        this.plugin = plugin;
    }

    public void open(Player player, int page) {
        // Runs before getPlayer below, so the page is built from the reloaded player data.
        plugin.getDataManager().reloadPlayer(player);
        currentPages.put(player.getUniqueId(), page);

        int rows = plugin.getConfigManager().getSelectorRows();
        int size = rows * 9;
        // The last row is reserved for navigation buttons
        int vaultsPerPage = (rows - 1) * 9;

        Inventory inv = Bukkit.createInventory(null, size,
                ColourUtils.component(plugin.getConfigManager().getSelectorTitle()));

        VaultPlayer vaultPlayer = plugin.getDataManager().getPlayer(player.getUniqueId());

        // Vault numbers are 1-based. With 6 rows there are 45 vaults per page, so page 1 covers
        // vaults 1 to 45 and page 2 covers 46 to 90.
        int startVault = (page - 1) * vaultsPerPage + 1;
        int endVault   = startVault + vaultsPerPage - 1;

        // The slot advances even when nothing is placed, so slot always equals the vault number
        // minus startVault. VaultSelectorListener relies on this when it maps a click back to a
        // vault.
        int slot = 0;
        for (int i = startVault; i <= endVault; i++) {
            PlayerVault vault = vaultPlayer.getVault(i);
            if (vault != null) {
                inv.setItem(slot, buildOwnedItem(i));
            } else if (plugin.getConfigManager().isShowLockedVaults()) {
                inv.setItem(slot, buildLockedItem());
            }
            slot++;
        }

        // The close button is always placed. The previous button appears only from page 2 on.
        inv.setItem(plugin.getConfigManager().getSelectorCloseSlot(), buildCloseItem());

        if (page > 1) {
            inv.setItem(plugin.getConfigManager().getSelectorPreviousSlot(), buildPreviousItem());
        }

        // The next button appears only if canAccessVault is true for some vault on the following
        // page. On page 2 with 45 per page, that means vaults 91 to 135. The scan stops at the
        // first match.
        boolean hasNextPage = false;
        for (int i = endVault + 1; i <= endVault + vaultsPerPage; i++) {
            if (plugin.getDataManager().canAccessVault(player, i)) {
                hasNextPage = true;
                break;
            }
        }

        if (hasNextPage) {
            inv.setItem(plugin.getConfigManager().getSelectorNextSlot(), buildNextItem());
        }

        player.openInventory(inv);
    }

    public int getPage(UUID uuid) {
        return currentPages.getOrDefault(uuid, 1);
    }

    /**
     * Reads the vault-owned section. %vault_number% is substituted only in the name and not in the
     * lore, and the fallback name already contains the number. Material.valueOf throws
     * IllegalArgumentException for a name that is not a Material constant.
     */
    private ItemStack buildOwnedItem(int vaultNumber) {
        FileConfiguration config = plugin.getConfigManager().getSelectorConfig();

        Material material = Material.valueOf(config.getString("vault-owned.material", "CHEST"));
        String name = ColourUtils.colorize(config.getString("vault-owned.name", "Vault " + vaultNumber)
                .replace("%vault_number%", String.valueOf(vaultNumber)));
        // A missing lore path gives an empty list, so the item gets no lore lines.
        List<String> lore = config.getStringList("vault-owned.lore").stream()
                .map(ColourUtils::colorize)
                .collect(Collectors.toList());

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // The colorized text is parsed as legacy section-sign formatting. Italic is switched off
        // explicitly because the client shows custom item names and lore in italics by default.
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore.stream()
                .map(l -> LegacyComponentSerializer.legacySection().deserialize(l)
                        .decoration(TextDecoration.ITALIC, false))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Built the same way as the owned item, but from the vault-locked section and with no vault
     * number, so every locked slot shows an identical item.
     */
    private ItemStack buildLockedItem() {
        FileConfiguration config = plugin.getConfigManager().getSelectorConfig();

        Material material = Material.valueOf(config.getString("vault-locked.material", "CHEST"));
        String name = ColourUtils.colorize(config.getString("vault-locked.name", "Locked"));
        List<String> lore = config.getStringList("vault-locked.lore").stream()
                .map(ColourUtils::colorize)
                .collect(Collectors.toList());

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore.stream()
                .map(l -> LegacyComponentSerializer.legacySection().deserialize(l)
                        .decoration(TextDecoration.ITALIC, false))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Built from the close section, falling back to a BARRIER named Close.
     */
    private ItemStack buildCloseItem() {
        FileConfiguration config = plugin.getConfigManager().getSelectorConfig();

        Material material = Material.valueOf(config.getString("close.material", "BARRIER"));
        String name = ColourUtils.colorize(config.getString("close.name", "Close"));
        List<String> lore = config.getStringList("close.lore").stream()
                .map(ColourUtils::colorize)
                .collect(Collectors.toList());

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore.stream()
                .map(l -> LegacyComponentSerializer.legacySection().deserialize(l)
                        .decoration(TextDecoration.ITALIC, false))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Built from the next-page section, falling back to an ARROW named Next Page.
     */
    private ItemStack buildNextItem() {
        FileConfiguration config = plugin.getConfigManager().getSelectorConfig();

        Material material = Material.valueOf(config.getString("next-page.material", "ARROW"));
        String name = ColourUtils.colorize(config.getString("next-page.name", "Next Page"));
        List<String> lore = config.getStringList("next-page.lore").stream()
                .map(ColourUtils::colorize)
                .collect(Collectors.toList());

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore.stream()
                .map(l -> LegacyComponentSerializer.legacySection().deserialize(l)
                        .decoration(TextDecoration.ITALIC, false))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Built from the previous-page section, falling back to an ARROW named Previous Page.
     */
    private ItemStack buildPreviousItem() {
        FileConfiguration config = plugin.getConfigManager().getSelectorConfig();
    
        Material material = Material.valueOf(config.getString("previous-page.material", "ARROW"));
        String name = ColourUtils.colorize(config.getString("previous-page.name", "Previous Page"));
        List<String> lore = config.getStringList("previous-page.lore").stream()
                .map(ColourUtils::colorize)
                .collect(Collectors.toList());
    
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore.stream()
                .map(l -> LegacyComponentSerializer.legacySection().deserialize(l)
                        .decoration(TextDecoration.ITALIC, false))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }
}
