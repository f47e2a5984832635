// Stand-in for the Minecraft server API.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

/** What a plugin's plugin.yml says. */
public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    /**
     * Nothing checks that name, version and main are present, so their getters can give null;
     * Bukkit throws InvalidDescriptionException.
     */
    public PluginDescriptionFile(Reader reader) {
        yaml = YamlConfiguration.loadConfiguration(reader);
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getVersion() {
        return yaml.getString("version");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    public Set<String> getCommands() {
        return yaml.getConfigurationSection("commands").getKeys(false);
    }
}
