// Stand-in for the Bukkit API: what owns an inventory (the plug-in's own have none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
