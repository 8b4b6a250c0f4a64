/*
 * Keeps each vault in its own binary file under the playerdata folder, named by player UUID and
 * vault number. A file holds the vault number, the slot count, then for each slot a byte length
 * and the item's serialized bytes, with length 0 for an empty slot. loadVault prefers that file,
 * falls back to a single per-player file, and otherwise returns an empty 54-slot vault. A read
 * failure gives null.
 */
package qualeza.csVaults.Utilities;

import qualeza.csVaults.CsVaults;
import qualeza.csVaults.Models.PlayerVault;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class VaultSerializer {

    private final CsVaults plugin;
    private final File playerDataFolder;

    public VaultSerializer(CsVaults plugin) {
        this.plugin = plugin;

        playerDataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!playerDataFolder.exists()) {
            playerDataFolder.mkdirs();
        }
    }

    private File getVaultFile(UUID uuid, int vaultNumber) {
        // For vault 3, the name is the UUID followed by -3.dat.
        return new File(playerDataFolder, uuid + "-" + vaultNumber + ".dat");
    }

    private File getLegacyPlayerFile(UUID uuid) {
        return new File(playerDataFolder, uuid.toString() + ".dat");
    }

    public void saveVault(UUID uuid, PlayerVault vault) {
        File file = getVaultFile(uuid, vault.getVaultNumber());

        // Opening the stream truncates any existing file, so every save rewrites the whole vault.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(vault.getVaultNumber());

            ItemStack[] contents = vault.getContents();
            out.writeInt(contents.length);

            for (ItemStack item : contents) {
                if (item == null) {
                    out.writeInt(0);
                } else {
                    byte[] bytes = item.serializeAsBytes();
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal that the file was not written.
            plugin.getLogger().severe("Failed to save vault " + vault.getVaultNumber() + " for " + uuid);
            e.printStackTrace();
        }
    }

    public PlayerVault loadVault(UUID uuid, int vaultNumber) {
        File file = getVaultFile(uuid, vaultNumber);

        if (file.exists()) {
            return readVaultFile(file, uuid, vaultNumber);
        }

        // The legacy file is read only when no per-vault file exists, and used only if its stored
        // number matches. It is then copied to the per-vault file and left in place. A file, own or
        // legacy, that cannot be read gives null, so no empty vault is later saved over it.
        File legacyFile = getLegacyPlayerFile(uuid);
        if (legacyFile.exists()) {
            PlayerVault legacyVault = readVaultFile(legacyFile, uuid, vaultNumber);
            if (legacyVault == null) {
                return null;
            }
            // A legacy file holding vault 1 is returned only for vault 1; loading vault 2 then
            // falls through to a new empty vault.
            if (legacyVault.getVaultNumber() == vaultNumber) {
                saveVault(uuid, legacyVault);
                return legacyVault;
            }
        }

        // 54 slots is six rows of nine, the largest view ConfigManager allows.
        return new PlayerVault(vaultNumber, new ItemStack[54]);
    }

    private PlayerVault readVaultFile(File file, UUID uuid, int vaultNumber) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The stored number is returned as read; only the legacy path in loadVault compares it
            // with the requested one.
            int savedVaultNumber = in.readInt();
            int length = in.readInt();

            ItemStack[] contents = new ItemStack[length];
            for (int i = 0; i < length; i++) {
                int byteLength = in.readInt();
                if (byteLength == 0) {
                    contents[i] = null;
                } else {
                    byte[] bytes = new byte[byteLength];
                    in.readFully(bytes);
                    contents[i] = ItemStack.deserializeBytes(bytes);
                }
            }

            return new PlayerVault(savedVaultNumber, contents);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to load vault " + vaultNumber + " for " + uuid);
            e.printStackTrace();
            return null;
        }
    }
}
