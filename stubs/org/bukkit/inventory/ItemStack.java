// Stand-in for Paper's org.bukkit.inventory.ItemStack: a material, an amount and the meta, encoded
// to bytes as material, amount, name and lore (names and lore as section-coded text).
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private static final LegacyComponentSerializer TEXT = LegacyComponentSerializer.legacySection();

    private final Material type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Gives the stack's own meta, so edits show without setItemMeta; Bukkit gives a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public byte[] serializeAsBytes() {
        // Writes a plain DataOutputStream record; Paper writes compressed NBT with a data version,
        // so bytes from one do not load in the other.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(type.name());
            out.writeInt(amount);
            out.writeBoolean(meta.displayName() != null);
            if (meta.displayName() != null) {
                out.writeUTF(TEXT.serialize(meta.displayName()));
            }
            out.writeInt(meta.lore().size());
            for (Component line : meta.lore()) {
                out.writeUTF(TEXT.serialize(line));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            ItemStack item = new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
            if (in.readBoolean()) {
                item.meta.displayName(TEXT.deserialize(in.readUTF()));
            }
            List<Component> lore = new ArrayList<>();
            for (int lines = in.readInt(); lines > 0; lines--) {
                lore.add(TEXT.deserialize(in.readUTF()));
            }
            item.meta.lore(lore);
            return item;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
