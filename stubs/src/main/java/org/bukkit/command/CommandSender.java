// Stand-in for Paper's API.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    boolean hasPermission(String permission);
    void sendMessage(Component message);
}
