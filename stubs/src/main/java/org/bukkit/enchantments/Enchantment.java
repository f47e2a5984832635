// Stand-in for the Minecraft server API.
package org.bukkit.enchantments;

import java.util.Locale;

import org.bukkit.NamespacedKey;

/** The enchantments that config.yml uses, each with its legacy name. */
public enum Enchantment {
    /**
     * This is the only constant, so any other name or key gives null here, though Bukkit has every
     * enchantment.
     */
    UNBREAKING("DURABILITY");

    private final String legacyName;

    Enchantment(String legacyName) {
        this.legacyName = legacyName;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.legacyName.equals(name)) {
                return enchantment;
            }
        }
        return null;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : values()) {
            if (NamespacedKey.minecraft(enchantment.name().toLowerCase(Locale.ROOT)).equals(key)) {
                return enchantment;
            }
        }
        return null;
    }
}
