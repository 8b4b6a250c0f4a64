// Stand-in for Paper's org.bukkit.entity.Player: an online player with permissions, an inventory of
// 36 slots (hotbar first), the stack on the cursor and the open view. Messages print on the console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Inventory inventory = new Inventory(36, null);
    private ItemStack cursor;
    private InventoryView view;

    public Player(String name, boolean op, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode id, the same for a name at every start. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /** The open view, or null when none is open. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes the open view first, as the server does. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        out.println("[" + name + "] opened " + PlainTextComponentSerializer.plainText().serialize(view.title()));
        return view;
    }

    /** InventoryCloseEvent is fired while the view is still open. */
    public void closeInventory() {
        if (view != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
            view = null;
        }
    }
}
