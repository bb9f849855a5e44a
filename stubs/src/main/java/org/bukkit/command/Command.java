// Stand-in for Paper's API.
package org.bukkit.command;

public record Command(String getName) {}
