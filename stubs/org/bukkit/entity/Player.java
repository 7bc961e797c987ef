// Stand-in for the Bukkit API: an online player. What the player receives or undergoes is printed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private Location location;
    private boolean insideVehicle;
    private InventoryView openInventory;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    /** The screen here: a line about this player, after the player's name. */
    public void show(String text) {
        Bukkit.getServer().print("[" + name + "] " + text);
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    /** Operators hold every permission, as plugin.yml's "default: op" gives them. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /** The server's part: where the player now stands. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isInsideVehicle() {
        return insideVehicle;
    }

    /** The server's part: the player sits in a vehicle. */
    public void ride() {
        insideVehicle = true;
    }

    /**
     * Returns true even outside a vehicle; Bukkit returns false then.
     */
    public boolean leaveVehicle() {
        show("* leaves the vehicle");
        insideVehicle = false;
        return true;
    }

    public boolean teleport(Location to) {
        location = to;
        show("* is teleported to " + to);
        return true;
    }

    /**
     * Only prints; the location never changes from it.
     */
    public void setVelocity(Vector velocity) {
        show("* is pushed with velocity " + velocity);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        show("* gets effect " + effect);
        return true;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        show("* opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                show("  " + slot + ": " + inventory.getItem(slot));
            }
        }
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
        show("* closes the inventory");
    }
}
