/*
 * Scatters deposit bottles as world loot in two ways: on the surface of freshly generated chunks,
 * and as extra drops from dying mobs. Both handlers read their chance and amount settings from the
 * plugin config on every event and share one Random. Every bottle is built by the plugin's item
 * manager, so it carries whatever look and tag that manager gives it.
 */
package de.ralvotro.pfandsystem.listener;

import de.ralvotro.pfandsystem.PfandPlugin;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;

public class ChunkAndDropListener implements Listener {
    private final PfandPlugin plugin;
    private final Random random = new Random();

    public ChunkAndDropListener(PfandPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        if (!plugin.getConfig().getBoolean("chunk-spawn.enabled", false)) return;
        // Chunks that load again from disk are skipped, so a chunk gets at most one roll for
        // bottles in its lifetime.
        if (!event.isNewChunk()) return; // Only for newly generated chunks

        double chance = plugin.getConfig().getDouble("chunk-spawn.chance", 0.05);
        if (random.nextDouble() < chance) {
            // max-per-chunk must be at least 1, because nextInt throws for zero or below; with the
            // default 3 the count is 1 to 3.
            int max = plugin.getConfig().getInt("chunk-spawn.max-per-chunk", 3);
            int amount = random.nextInt(max) + 1;

            Chunk chunk = event.getChunk();
            World world = chunk.getWorld();
            
            for (int i = 0; i < amount; i++) {
                // Shifting the chunk coordinate left by 4 multiplies it by 16 to give the chunk's
                // corner block, and the random 0 to 15 picks a column inside it; chunk x 2 gives
                // block x 32 to 47.
                int x = (chunk.getX() << 4) + random.nextInt(16);
                int z = (chunk.getZ() << 4) + random.nextInt(16);
                
                Block highest = world.getHighestBlockAt(x, z);
                // A column whose top block is not solid, such as water, is skipped without a
                // retry, so fewer than amount bottles can appear.
                if (highest.getType().isSolid()) {
                    // Centres the drop on the block and one block up, so it lands on top of the
                    // surface.
                    Location loc = highest.getLocation().add(0.5, 1.0, 0.5);
                    ItemStack bottle = plugin.getItemManager().createPfandBottle(1);
                    world.dropItemNaturally(loc, bottle);
                }
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        if (!plugin.getConfig().getBoolean("mob-drops.enabled", true)) return;

        String entityType = event.getEntityType().name();
        
        // The per-mob key uses the entity type's enum name, for example
        // mob-drops.mobs.ZOMBIE.chance, and falls back to the global chance.
        double chance = plugin.getConfig().getDouble("mob-drops.mobs." + entityType + ".chance", 
                                                    plugin.getConfig().getDouble("mob-drops.global-chance", 0.1));
        
        if (random.nextDouble() < chance) {
            String amountRaw = plugin.getConfig().getString("mob-drops.mobs." + entityType + ".amount", 
                                                           plugin.getConfig().getString("mob-drops.global-amount", "1"));
            
            int amount = 1;
            // A range like "2-4" gives nextInt(3) + 2, so 2 to 4; a reversed "4-2" is swapped
            // first. A negative single value like "-1" also contains a dash, splits into "" and
            // "1", fails to parse and becomes 1.
            if (amountRaw.contains("-")) {
                String[] parts = amountRaw.split("-");
                try {
                    int min = Integer.parseInt(parts[0].trim());
                    int max = Integer.parseInt(parts[1].trim());
                    if (max < min) { int temp = min; min = max; max = temp; }
                    amount = random.nextInt((max - min) + 1) + min;
                } catch (Exception e) {
                    amount = 1;
                }
            } else {
                try {
                    amount = Integer.parseInt(amountRaw.trim());
                } catch (Exception e) {
                    amount = 1;
                }
            }

            // An amount of zero or less, for example from "0", adds no drop.
            if (amount > 0) {
                event.getDrops().add(plugin.getItemManager().createPfandBottle(amount));
            }
        }
    }
}
