// Stand-in for Paper's API.
package org.bukkit;

public record Location(World getWorld,double getX,double getY,double getZ,float getYaw,float getPitch) {
    public int getBlockX(){return (int)Math.floor(getX);} public int getBlockY(){return (int)Math.floor(getY);} public int getBlockZ(){return (int)Math.floor(getZ);}
    /**
     * Returns itself, where Bukkit returns a copy.
     */
    @Override public Location clone(){return this;}
}
