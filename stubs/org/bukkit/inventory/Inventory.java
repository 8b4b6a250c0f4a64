// Stand-in for Paper's org.bukkit.inventory.Inventory: a row of slots with the title it was created with.
package org.bukkit.inventory;

import java.util.Arrays;
import net.kyori.adventure.text.Component;

public class Inventory {

    private final ItemStack[] slots;
    private final Component title;

    public Inventory(int size, Component title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** A copy of the slots. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Fills the slots from the start; slots beyond the array are emptied. More items than slots are refused. */
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException(items.length + " items do not fit " + slots.length + " slots");
        }
        Arrays.fill(slots, null);
        System.arraycopy(items, 0, slots, 0, items.length);
    }

    /** The first empty slot, or -1. */
    public int firstEmpty() {
        return Arrays.asList(slots).indexOf(null);
    }
}
