// Stand-in for the Minecraft server API.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends Event {
    private final EntityType entityType;
    /**
     * Starts empty; in Bukkit it holds the entity's drops.
     */
    private final List<ItemStack> drops = new ArrayList<>();

    public EntityDeathEvent(EntityType entityType) {
        this.entityType = entityType;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
