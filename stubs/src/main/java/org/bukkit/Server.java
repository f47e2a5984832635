// Stand-in for the Minecraft server API.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/** The server's state: players, the one world, plugins and services; what it shows is collected in its output. */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World("world", this);
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Player> known = new HashMap<>();
    private final StringBuilder output = new StringBuilder();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to CONSOLE] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player join(String name) {
        Player player = new Player(this, name, offlineUuid(name));
        online.put(name.toLowerCase(Locale.ROOT), player);
        known.put(player.getUniqueId(), player);
        return player;
    }

    public Player getPlayer(String name) {
        // Only a whole name matches here, ignoring case; a Bukkit server's getPlayer also falls
        // back to an online player whose name starts with it.
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        // An unknown name always gets the offline-mode UUID here, where a server in online mode
        // looks the name up instead.
        return player != null ? player : offline(name, offlineUuid(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = known.get(uuid);
        return player != null ? player : offline(null, uuid);
    }

    /** The UUID that a server in offline mode gives a name. */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static OfflinePlayer offline(String name, UUID uuid) {
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return uuid;
            }
        };
    }

    public void print(String line) {
        output.append(line).append('\n');
    }

    /** Returns what was shown since the last call. */
    public String takeOutput() {
        String shown = output.toString();
        output.setLength(0);
        return shown;
    }
}
