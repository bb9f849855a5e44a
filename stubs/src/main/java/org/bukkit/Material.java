// Stand-in for Paper's API.
package org.bukkit;

import java.util.Locale;

public enum Material {
    /**
     * Only four of Bukkit's materials exist here.
     */
    BLACK_STAINED_GLASS_PANE, ENDER_PEARL, ARROW, BARRIER;
    public static Material matchMaterial(String name){try{return valueOf(name.trim().toUpperCase(Locale.ROOT).replace(' ','_'));}catch(IllegalArgumentException e){return null;}}
}
