// Stand-in for Paper's API.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    /** The alternate character before a colour, format or hex (x) code becomes §, and the code lower case. */
    public static String translateAlternateColorCodes(char alt,String s){return Pattern.compile(Pattern.quote(String.valueOf(alt))+"([0-9a-fk-orx])",Pattern.CASE_INSENSITIVE).matcher(s).replaceAll(m->"§"+m.group(1).toLowerCase());}
}
