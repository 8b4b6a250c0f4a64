/*
 * Entry point of the plugin. On enable it writes the bundled default files, builds one instance of
 * each manager, validator, serializer and the selector view, then registers two commands with tab
 * completion and four event listeners. Listeners and commands are handed the plugin itself and
 * reach the managers through its getters, which reloadManagers fills with fresh instances. When
 * LuckPerms is installed, a permission recalculation reloads that player's data. On disable, any
 * vault still open is closed first.
 */
package qualeza.csVaults;

import qualeza.csVaults.Commands.VaultAdminCommand;
import qualeza.csVaults.Commands.VaultAdminTabCompleter;
import qualeza.csVaults.Commands.VaultCommand;
import qualeza.csVaults.Commands.VaultTabCompleter;
import qualeza.csVaults.Guis.SelectorGui;
import qualeza.csVaults.Listeners.PlayerJoinListener;
import qualeza.csVaults.Listeners.PlayerQuitListener;
import qualeza.csVaults.Listeners.VaultListener;
import qualeza.csVaults.Listeners.VaultSelectorListener;
import qualeza.csVaults.Managers.ConfigManager;
import qualeza.csVaults.Managers.DataManager;
import qualeza.csVaults.Managers.MessageManager;
import qualeza.csVaults.Managers.VaultManager;
import qualeza.csVaults.Utilities.VaultSerializer;
import qualeza.csVaults.Utilities.VaultValidator;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.user.UserDataRecalculateEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class CsVaults extends JavaPlugin {

    private ConfigManager configManager;
    private DataManager dataManager;
    private MessageManager messageManager;
    private VaultManager vaultManager;
    private VaultValidator vaultValidator;
    private VaultSerializer vaultSerializer;
    private SelectorGui selectorGui;

    @Override
    public void onEnable() {
        // saveDefaultConfig, and saveResource with false, only write a file that is missing, so
        // edited copies on disk are kept. The files are written before the managers are built, so
        // any manager that reads them when it is constructed finds them present.
        saveDefaultConfig();
        saveResource("messages.yml", false);
        saveResource("Guis/vault.yml", false);
        saveResource("Guis/vaultselector.yml", false);

        initializeManagers();

        getCommand("csvaults").setExecutor(new VaultCommand(this));
        getCommand("csvaultsadmin").setExecutor(new VaultAdminCommand(this));
        getCommand("csvaults").setTabCompleter(new VaultTabCompleter(this));
        getCommand("csvaultsadmin").setTabCompleter(new VaultAdminTabCompleter(this));

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new VaultListener(this), this);
        getServer().getPluginManager().registerEvents(new VaultSelectorListener(this), this);

        // The plugin is checked first because LuckPermsProvider.get throws when the LuckPerms API
        // is not loaded.
        if (getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            LuckPerms luckPerms = LuckPermsProvider.get();
            // The lambda reads the dataManager field when the event fires, so after a reload it
            // uses the new instance. Users who are not online give a null player and are skipped.
            luckPerms.getEventBus().subscribe(this, UserDataRecalculateEvent.class, event -> {
                Player player = getServer().getPlayer(event.getUser().getUniqueId());
                if (player != null) {
                    dataManager.reloadPlayer(player);
                }
            });
        }
    }

    private void initializeManagers() {
        this.configManager = new ConfigManager(this);
        this.dataManager = new DataManager(this);
        this.messageManager = new MessageManager(this);
        this.vaultManager = new VaultManager(this);
        this.vaultValidator = new VaultValidator(this);
        this.vaultSerializer = new VaultSerializer(this);
        this.selectorGui = new SelectorGui(this);
    }

    /**
     * Rereads config.yml, then rebuilds every manager, so state held by the old instances, such as
     * the selector's page map, starts empty. One server tick later, each online player is loaded
     * into the new DataManager.
     */
    public void reloadManagers() {
        reloadConfig();
        initializeManagers();
        Bukkit.getScheduler().runTaskLater(this, () -> {
            for (Player player : getServer().getOnlinePlayers()) {
                dataManager.loadPlayer(player);
            }
        }, 1L);
    }

    @Override
    public void onDisable() {
        // Runs the same closeVault call the close listener uses for every vault still open.
        for (Player player : getServer().getOnlinePlayers()) {
            if (vaultManager.isVaultOpen(player.getUniqueId())) {
                vaultManager.closeVault(player);
            }
        }
    }

    /**
     * Each getter returns the instance stored by the latest initializeManagers call. A reference
     * kept from before a reload still points at the old instance.
     */
    public ConfigManager getConfigManager() { return configManager; }
    public DataManager getDataManager() { return dataManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public VaultManager getVaultManager() { return vaultManager; }
    public VaultValidator getVaultValidator() { return vaultValidator; }
    public VaultSerializer getVaultSerializer() { return vaultSerializer; }
    public SelectorGui getSelectorGui() { return selectorGui; }
}
