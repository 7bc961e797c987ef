// Stand-in for the Bukkit API: the static door to the one server that the console host runs.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Server getServer() {
        return server;
    }

    public static Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) {
            // Compares names case-sensitively, unlike Bukkit's getPlayerExact, which ignores case.
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public static List<Player> getOnlinePlayers() {
        return getWorlds().get(0).getPlayers();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
