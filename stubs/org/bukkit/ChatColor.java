// Stand-in for the Bukkit API: colour codes.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }
}
