package qualeza.csVaults.Managers;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Models.PlayerVault;
import qualeza.csVaults.Models.VaultPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class DataManager {

    private final CsVaults plugin;
    private final Map<UUID, VaultPlayer> cache;

    public DataManager(CsVaults plugin) {
        this.plugin = plugin;
        this.cache = new HashMap<>();
    }

    /**
     * Ops and holders of the wildcard get 999 vaults. Otherwise the highest csvaults.vault.N held
     * wins, so holding only vault.3 grants vaults 1 to 3.
     */
    public int getVaultCount(Player player) {
        if (player.isOp() || player.hasPermission("csvaults.vault.*")) {
            return 999;
        }

        int highest = 0;

        for (int i = 1; i <= 999; i++) {
            if (player.hasPermission("csvaults.vault." + i)) {
                highest = i;
            }
        }

        return highest;
    }

    public boolean canAccessVault(Player player, int vaultNumber) {
        return vaultNumber > 0 && vaultNumber <= getVaultCount(player);
    }

    /**
     * Only vaults missing from the cache are read from disk. Cached contents are kept, and vaults
     * newly granted by permission are added. A vault whose file cannot be read is left out, so it
     * is read again on the next load and its file is not overwritten.
     */
    public void loadPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        VaultPlayer vaultPlayer = cache.getOrDefault(uuid, new VaultPlayer(uuid));

        int highest = getVaultCount(player);
        for (int i = 1; i <= highest; i++) {
            if (vaultPlayer.getVault(i) == null) {
                PlayerVault vault = plugin.getVaultSerializer().loadVault(uuid, i);
                if (vault != null) {
                    vaultPlayer.addVault(vault);
                }
            }
        }

        cache.put(uuid, vaultPlayer);
    }

    /**
     * Clearing the cache first forces every vault to be reread from disk.
     */
    public void reloadPlayer(Player player) {
        unloadPlayer(player.getUniqueId());
        loadPlayer(player);
    }

    public void unloadPlayer(UUID uuid) {
        cache.remove(uuid);
    }

    public VaultPlayer getPlayer(UUID uuid) {
        return cache.get(uuid);
    }
}
