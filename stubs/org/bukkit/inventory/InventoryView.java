// Stand-in for the Bukkit API: an inventory as one player sees it open.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;
    private final String title;

    public InventoryView(Inventory top) {
        this.top = top;
        this.title = top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return title;
    }
}
