/*
 * Holds one player's loaded vaults keyed by vault number. getVaults returns the live map, and
 * addVault replaces any vault already stored under the same number. getVault gives null for a
 * number that is not loaded.
 */
package qualeza.csVaults.Models;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VaultPlayer {

    private final UUID uuid;
    private final Map<Integer, PlayerVault> vaults;

    public VaultPlayer(UUID uuid) {
        this.uuid = uuid;
        this.vaults = new HashMap<>();
    }

    public UUID getUuid() {
        return uuid;
    }

    public Map<Integer, PlayerVault> getVaults() {
        return vaults;
    }

    public PlayerVault getVault(int vaultNumber) {
        return vaults.get(vaultNumber);
    }

    public void addVault(PlayerVault vault) {
        vaults.put(vault.getVaultNumber(), vault);
    }
}
