// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    public InventoryClickEvent(InventoryView view,CommandSender who,int rawSlot){super(view,who);this.rawSlot=rawSlot;}
    public int getRawSlot(){return rawSlot;}
    /**
     * Never null here; Bukkit gives null for a click outside the window.
     */
    public Inventory getClickedInventory(){return rawSlot<getView().getTopInventory().getSize()?getView().getTopInventory():getView().getBottomInventory();}
}
