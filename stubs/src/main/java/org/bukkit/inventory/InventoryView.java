// Stand-in for Paper's API.
package org.bukkit.inventory;

/** An open menu above the player's own inventory. */
public record InventoryView(Inventory getTopInventory,Inventory getBottomInventory) {}
