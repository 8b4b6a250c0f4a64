// Stand-in for Paper's org.bukkit.event.inventory.InventoryClickEvent: a plain click, a shift-click
// or a number key (hotbarButton 0 to 8, else -1) on a raw slot of the view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {

    private final int rawSlot;
    private final boolean shiftClick;
    private final int hotbarButton;

    /**
     * Unlike Paper's constructor, which takes a slot type, ClickType and InventoryAction, this
     * takes the shift flag and hotbar key directly.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, boolean shiftClick, int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
        this.hotbarButton = hotbarButton;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return getView().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        getView().setItem(rawSlot, item);
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }
}
