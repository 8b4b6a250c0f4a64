package qualeza.csVaults.Models;

import org.bukkit.inventory.ItemStack;

/**
 * One numbered vault and its slots. The array length is the number of slots saved.
 */
public class PlayerVault {

    private final int vaultNumber;
    private ItemStack[] contents;

    public PlayerVault(int vaultNumber, ItemStack[] contents) {
        this.vaultNumber = vaultNumber;
        this.contents = contents;
    }

    public int getVaultNumber() {
        return vaultNumber;
    }

    public ItemStack[] getContents() {
        return contents;
    }

    public void setContents(ItemStack[] contents) {
        this.contents = contents;
    }
}
