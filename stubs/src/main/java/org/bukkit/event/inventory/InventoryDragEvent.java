// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;

/**
 * Holds no dragged slots, unlike Bukkit.
 */
public class InventoryDragEvent extends InventoryInteractEvent {
    public InventoryDragEvent(InventoryView view,CommandSender who){super(view,who);}
}
