// Stand-in for the Bukkit API: the potion effects that the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, CONFUSION, HUNGER, LEVITATION, POISON, SLOW, UNLUCK, WEAKNESS;

    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // Bukkit's other types give null here.
        return null;
    }
}
