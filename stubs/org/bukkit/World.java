// Stand-in for the Bukkit API: the one world, its players and its spawn.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {
    private final List<Player> players = new ArrayList<>();

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Fixed here; Bukkit returns the world's configured spawn.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }
}
