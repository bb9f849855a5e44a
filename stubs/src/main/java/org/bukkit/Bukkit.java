// Stand-in for Paper's API.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    static Server server;
    /**
     * Both return the Server, not Bukkit's PluginManager or BukkitScheduler.
     */
    public static Server getPluginManager(){return server;} public static Server getScheduler(){return server;}
    public static World getWorld(String name){return server.worlds.get(name);}
    public static Inventory createInventory(InventoryHolder holder,int size,String title){return new Inventory(holder,size,title);}
}
