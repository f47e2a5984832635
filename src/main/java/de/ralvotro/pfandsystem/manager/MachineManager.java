/*
 * Machine blocks are kept as strings in a hash set, so adding one twice keeps one entry and
 * removing one that is absent does nothing. load replaces the set from the "machines" list of
 * machines.yml in the plugin's data folder, and save rewrites that list from the whole set, in no
 * fixed order.
 */
package de.ralvotro.pfandsystem.manager;

import de.ralvotro.pfandsystem.PfandPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the block positions of the deposit machines in memory; machines.yml is only written when
 * save is called.
 */
public class MachineManager {
    private final PfandPlugin plugin;
    private final File file;
    // Each machine as "world;x;y;z" of its block, so any location inside the block matches.
    private final Set<String> machines = new HashSet<>();

    public MachineManager(PfandPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "machines.yml");
    }

    public void load() {
        // Clearing first makes load a full replace, so with no file the set ends empty.
        machines.clear();
        if (!file.exists()) return;

        machines.addAll(YamlConfiguration.loadConfiguration(file).getStringList("machines"));
    }

    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        config.set("machines", new ArrayList<>(machines));

        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged and not retried, and the set in memory is unchanged.
            plugin.getLogger().warning("Konnte machines.yml nicht speichern: " + e.getMessage());
        }
    }

    public void addMachine(Location location) {
        machines.add(key(location));
    }

    public void removeMachine(Location location) {
        machines.remove(key(location));
    }

    public boolean isMachine(Location location) {
        return machines.contains(key(location));
    }

    private String key(Location location) {
        // Block coordinates are floored, so x 1.7, y 65.0, z -0.2 in world "world" gives
        // "world;1;65;-1".
        return location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";"
                + location.getBlockZ();
    }
}
