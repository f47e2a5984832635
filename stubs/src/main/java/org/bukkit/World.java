// Stand-in for the Minecraft server API.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A flat world: ground up to y 64 in every column, air above, unless a block was changed. */
public class World {
    private static final int GROUND = 64;
    private final String name;
    private final Server server;
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    public World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getHighestBlockAt(int x, int z) {
        int y = 255;
        while (y > 0 && getTypeAt(x, y, z) == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        return changed.getOrDefault(List.of(x, y, z), y <= GROUND ? Material.GRASS_BLOCK : Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        changed.put(List.of(x, y, z), type);
        server.print("[" + name + "] block " + x + " " + y + " " + z + " is now " + type);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Only prints here and returns nothing; Bukkit's dropItemNaturally spawns an item entity
        // near the location, slightly offset, and returns it.
        server.print("[" + name + "] dropped " + item + " at " + location);
    }
}
