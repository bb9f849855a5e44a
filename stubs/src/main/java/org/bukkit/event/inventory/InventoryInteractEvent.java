// Stand-in for Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent {
    private final InventoryView view; private final CommandSender who; private boolean cancelled;
    protected InventoryInteractEvent(InventoryView view,CommandSender who){this.view=view;this.who=who;}
    /**
     * getWhoClicked gives a CommandSender, not Bukkit's HumanEntity.
     */
    public InventoryView getView(){return view;} public CommandSender getWhoClicked(){return who;}
    public boolean isCancelled(){return cancelled;} public void setCancelled(boolean cancel){cancelled=cancel;}
}
