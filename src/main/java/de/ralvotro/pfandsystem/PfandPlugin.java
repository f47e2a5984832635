/*
 * Bootstraps the deposit plugin. On enable it writes the default config, looks up an optional
 * Vault economy, loads the stats and machine managers, builds the item manager, and then registers
 * the listeners and the command, which reach all of this through the getters. The static instance
 * and the getters are how other classes share this state, and onDisable saves stats and machines
 * again. Messages are resolved per configured language with a German fallback.
 */
package de.ralvotro.pfandsystem;

import de.ralvotro.pfandsystem.commands.PfandCommand;
import de.ralvotro.pfandsystem.listener.ChunkAndDropListener;
import de.ralvotro.pfandsystem.listener.MachineListener;
import de.ralvotro.pfandsystem.manager.MachineManager;
import de.ralvotro.pfandsystem.manager.PfandItemManager;
import de.ralvotro.pfandsystem.manager.StatsManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PfandPlugin extends JavaPlugin {

    /**
     * Set first thing in onEnable, so it is null until the plugin is enabled.
     */
    private static PfandPlugin instance;
    /**
     * Stays null when the config disables the economy, Vault is absent or no provider is
     * registered; hasEconomy tests exactly this.
     */
    private Economy economy;
    private StatsManager statsManager;
    private MachineManager machineManager;
    private PfandItemManager itemManager;

    public static PfandPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;

        saveDefaultConfig();
        setupEconomy();

        statsManager = new StatsManager(this);
        statsManager.load();

        machineManager = new MachineManager(this);
        machineManager.load();

        itemManager = new PfandItemManager(this);

        // Registered only after every manager exists, because the listeners and the command
        // receive this plugin and call its getters.
        registerListeners();
        registerCommands();

        getLogger().info("PfandPlugin " + getDescription().getVersion() + " wurde aktiviert!");
    }

    @Override
    public void onDisable() {
        // The null checks cover onDisable running after onEnable failed before the managers were
        // created.
        if (statsManager != null) {
            statsManager.save();
        }
        if (machineManager != null) {
            machineManager.save();
        }
        getLogger().info("PfandPlugin wurde deaktiviert.");
    }

    /**
     * Runs only from onEnable, so each early return leaves economy null until the next enable; a
     * later config reload does not call it again.
     */
    private void setupEconomy() {
        boolean enabled = getConfig().getBoolean("economy.enabled", true);
        if (!enabled) {
            getLogger().info("Economy in der Config deaktiviert.");
            return;
        }
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            getLogger().warning("Vault nicht gefunden. Economy deaktiviert.");
            return;
        }
        RegisteredServiceProvider<Economy> rsp =
                getServer().getServicesManager().getRegistration(Economy.class);

        if (rsp == null) {
            getLogger().warning("Kein Economy-Provider gefunden. Economy deaktiviert.");
            return;
        }

        economy = rsp.getProvider();
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new ChunkAndDropListener(this), this);
        getServer().getPluginManager().registerEvents(new MachineListener(this), this);
    }

    private void registerCommands() {
        PfandCommand commandExecutor = new PfandCommand(this);

        getCommand("pfand").setExecutor(commandExecutor);
        getCommand("pfand").setTabCompleter(commandExecutor);
    }

    public Economy getEconomy() {
        return economy;
    }

    public boolean hasEconomy() {
        return economy != null;
    }

    public boolean isEconomyEnabled() {
        // Re-reads the flag on each call, so after a reload that sets economy.enabled to false
        // this returns false even though a provider is still held.
        return getConfig().getBoolean("economy.enabled", true) && hasEconomy();
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public MachineManager getMachineManager() {
        return machineManager;
    }

    public PfandItemManager getItemManager() {
        return itemManager;
    }

    /** Liefert die aktive Sprache (z.B. "de" oder "en"). */
    public String getLang() {
        // Lowercased so that "EN" in the config still selects the "en" section.
        return getConfig().getString("language", "de").toLowerCase();
    }

    /**
     * Liest eine Meldung aus der Config basierend auf der gewählten Sprache.
     * Fallback auf Deutsch falls die Sprache nicht verfügbar ist.
     */
    public String getMessage(String key) {
        FileConfiguration cfg = getConfig();
        String lang = getLang();

        // Versuche die Nachricht in der aktiven Sprache zu finden
        String messageKey = lang + ".messages." + key;
        // For language "en" and key "no-permission" this reads "en.messages.no-permission".
        String message = cfg.getString(messageKey);

        // Fallback: deutsche Nachricht
        if (message == null) {
            message = cfg.getString("de.messages." + key);
        }

        // Fallback: Missing key als Anzeige
        return message != null ? message : "§cMissing key: " + key;
    }
}
