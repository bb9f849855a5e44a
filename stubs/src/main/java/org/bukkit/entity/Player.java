// Stand-in for Paper's API.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** org.bukkit.Server's Human implements it. */
public interface Player extends CommandSender {
    UUID getUniqueId(); Location getLocation(); boolean isOnline();
    /**
     * teleport returns void here; Bukkit's returns a boolean.
     */
    void teleport(Location location); void openInventory(Inventory inventory); void closeInventory();
}
