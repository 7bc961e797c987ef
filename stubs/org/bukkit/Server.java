// Stand-in for the Bukkit API: the server's parts that the plug-in reaches, with one world.
package org.bukkit;

import java.io.PrintStream;
import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final PrintStream out;

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    /** The screen here: what a sender receives or a player undergoes. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }
}
