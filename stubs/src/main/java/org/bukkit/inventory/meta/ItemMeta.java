// Stand-in for Paper's API.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;

public class ItemMeta {
    /**
     * Defaults are empty here; Paper returns null when there is no name or lore.
     */
    private Component name=Component.empty(); private List<Component> lore=List.of();
    public Component displayName(){return name;} public void displayName(Component name){this.name=name;}
    public List<Component> lore(){return lore;} public void lore(List<Component> lore){this.lore=lore;}
}
