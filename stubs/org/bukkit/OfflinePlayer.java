/*
 * Stand-in for the server's player that may be offline; Player is one.
 */
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
