// Stand-in for the Minecraft server API.
package org.bukkit;

import java.util.Locale;

/** The materials that config.yml and the stand-in world use. */
public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), DROPPER(true), GLASS_BOTTLE(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
