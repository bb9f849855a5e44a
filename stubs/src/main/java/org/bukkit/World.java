// Stand-in for Paper's API.
package org.bukkit;

public record World(String getName) {}
