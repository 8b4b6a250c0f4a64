/*
 * Reads plugin-wide settings from the main config and GUI layout settings from two YAML files
 * under the data folder's Guis directory. The two GUI files are loaded once, when the manager is
 * built. Getters supply defaults for missing keys, clamp row counts to one through six, and keep
 * selector button slots inside the selector inventory.
 */
package qualeza.csVaults.Managers;

import qualeza.csVaults.CsVaults;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final CsVaults plugin;
    private FileConfiguration vaultConfig;
    private FileConfiguration selectorConfig;

    public ConfigManager(CsVaults plugin) {
        this.plugin = plugin;

        File vaultFile = new File(plugin.getDataFolder(), "Guis/vault.yml");
        File selectorFile = new File(plugin.getDataFolder(), "Guis/vaultselector.yml");

        // Bukkit returns a blank configuration when a file is missing or unreadable, so the
        // defaults in the getters below then apply.
        vaultConfig = YamlConfiguration.loadConfiguration(vaultFile);
        selectorConfig = YamlConfiguration.loadConfiguration(selectorFile);
    }

    public int getAutoSaveInterval() {
        return plugin.getConfig().getInt("auto-save");
    }

    public List<String> getBlacklistedItems() {
        return plugin.getConfig().getStringList("blacklisted-items");
    }

    public String getVaultTitle() {
        return vaultConfig.getString("title", "&8Vault %vault_number%");
    }

    public int getVaultRows() {
        return clampRows(vaultConfig.getInt("vault-rows", 6));
    }

    public FileConfiguration getVaultConfig() {
        return vaultConfig;
    }

    public String getSelectorTitle() {
        return selectorConfig.getString("title", "&8Vault Selector");
    }

    public int getSelectorRows() {
        return clampRows(selectorConfig.getInt("vault-selector-rows", 6));
    }

    public boolean isShowLockedVaults() {
        return selectorConfig.getBoolean("show-locked-vaults");
    }

    public FileConfiguration getSelectorConfig() {
        return selectorConfig;
    }

    public boolean isDeleteBlacklistedItems() {
        return plugin.getConfig().getBoolean("delete-blacklisted-items");
    }

    /**
     * Fallbacks sit on the bottom row: with 6 rows the size is 54, so close is 49, previous 47 and
     * next 51, which are the fifth, third and seventh columns.
     */
    public int getSelectorCloseSlot() {
        return getSelectorSlot("close.slot", getSelectorRows() * 9 - 5);
    }

    public int getSelectorPreviousSlot() {
        return getSelectorSlot("previous-page.slot", getSelectorRows() * 9 - 7);
    }

    public int getSelectorNextSlot() {
        return getSelectorSlot("next-page.slot", getSelectorRows() * 9 - 3);
    }

    /**
     * A configured slot is kept only if it lies from 0 to size minus one; with 6 rows, a value of
     * 54 or -1 gives the fallback.
     */
    private int getSelectorSlot(String path, int fallback) {
        int size = getSelectorRows() * 9;
        int slot = selectorConfig.getInt(path, fallback);
        return slot >= 0 && slot < size ? slot : fallback;
    }

    /**
     * A chest view has one to six rows of nine, so 0 becomes 1 and 8 becomes 6.
     */
    private int clampRows(int rows) {
        return Math.max(1, Math.min(6, rows));
    }
}
