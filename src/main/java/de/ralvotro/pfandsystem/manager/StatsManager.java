/*
 * Keeps per-player totals of deposited bottles and money in memory, keyed by UUID, and stores them
 * in stats.yml in the plugin's data folder. load replaces the memory with the file's contents, and
 * save rewrites the whole file from memory. Calling save before load therefore replaces the file
 * with only the entries added since startup. The leaderboard methods return sorted copies of the
 * live entries.
 */
package de.ralvotro.pfandsystem.manager;

import de.ralvotro.pfandsystem.PfandPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class StatsManager {
    private final PfandPlugin plugin;
    private final File file;
    private final Map<UUID, PlayerStats> statsMap = new HashMap<>();

    public static class PlayerStats {
        public int bottles = 0;
        public double money = 0.0;
    }

    public StatsManager(PfandPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stats.yml");
    }

    public void load() {
        // Clearing first means a reload drops entries that are no longer in the file; a missing
        // file leaves the map empty.
        statsMap.clear();
        if (!file.exists()) return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (String key : config.getKeys(false)) {
            try {
                // fromString throws IllegalArgumentException for a key that is not a UUID; that
                // entry is logged and skipped, and the rest still load.
                UUID uuid = UUID.fromString(key);
                ConfigurationSection section = config.getConfigurationSection(key);
                if (section != null) {
                    PlayerStats stats = new PlayerStats();
                    // A missing bottles or money value reads as 0.
                    stats.bottles = section.getInt("bottles");
                    stats.money = section.getDouble("money");
                    statsMap.put(uuid, stats);
                }
            } catch (IllegalArgumentException ignored) {
                plugin.getLogger().warning("Ung\u00fcltiger Stats-Eintrag: " + key);
            }
        }
    }

    public void save() {
        YamlConfiguration config = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerStats> entry : statsMap.entrySet()) {
            ConfigurationSection section = config.createSection(entry.getKey().toString());
            section.set("bottles", entry.getValue().bottles);
            section.set("money", entry.getValue().money);
        }

        try {
            // A write failure is only logged; the in-memory totals are kept.
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte stats.yml nicht speichern: " + e.getMessage());
        }
    }

    public PlayerStats getStats(UUID uuid) {
        // computeIfAbsent stores the new zero entry, so even reading an unknown player's stats
        // adds them to later saves and leaderboards.
        return statsMap.computeIfAbsent(uuid, k -> new PlayerStats());
    }

    public void addStats(UUID uuid, int bottles, double money) {
        PlayerStats stats = getStats(uuid);
        stats.bottles += bottles;
        stats.money += money;
    }

    public List<Map.Entry<UUID, PlayerStats>> getLeaderboardByBottles() {
        List<Map.Entry<UUID, PlayerStats>> list = new ArrayList<>(statsMap.entrySet());
        // Sorts descending; ties keep the HashMap iteration order, which is unspecified.
        list.sort((a, b) -> Integer.compare(b.getValue().bottles, a.getValue().bottles));
        return list;
    }

    public List<Map.Entry<UUID, PlayerStats>> getLeaderboardByMoney() {
        List<Map.Entry<UUID, PlayerStats>> list = new ArrayList<>(statsMap.entrySet());
        // Double.compare orders by money, highest first, with the same tie behaviour as the bottle
        // board.
        list.sort((a, b) -> Double.compare(b.getValue().money, a.getValue().money));
        return list;
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return Bukkit.getOfflinePlayer(uuid);
    }
}
