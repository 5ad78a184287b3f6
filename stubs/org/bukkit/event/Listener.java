/*
 * Stand-in for the server's event listener marker.
 */
package org.bukkit.event;

public interface Listener {
}
