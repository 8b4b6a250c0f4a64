// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: a display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;

public class ItemMeta {

    private Component displayName;
    private List<Component> lore = new ArrayList<>();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        // An empty list, not null as in Paper, when there is no lore.
        return lore;
    }

    public void lore(List<? extends Component> lore) {
        this.lore = new ArrayList<>(lore);
    }
}
