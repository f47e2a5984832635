/*
 * Builds and recognizes the plugin's two custom items, the deposit bottle and the machine item,
 * from config. Each item is described by an "<id>-settings" section, holding material, model data,
 * unbreakable, flags and enchantments, and by a "<lang>.<id>" section holding name and lore in the
 * current language. createItem tags the meta with a persistent byte under a key named after the
 * identifier. checkItem requires that tag plus matching material, colour-stripped name and model
 * data, so changing the material, name, language or model data in config can make items that
 * already exist stop matching.
 */
package de.ralvotro.pfandsystem.manager;

import de.ralvotro.pfandsystem.PfandPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class PfandItemManager {

    private final PfandPlugin plugin;

    public PfandItemManager(PfandPlugin plugin) {
        this.plugin = plugin;
    }

    public ItemStack createPfandBottle(int amount) {
        return createItem("pfand-item", amount);
    }

    public ItemStack createAutomatItem(int amount) {
        return createItem("automat-item", amount);
    }

    private ItemStack createItem(String identifier, int amount) {
        String lang = plugin.getLang();
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection(identifier + "-settings");
        ConfigurationSection translations = plugin.getConfig().getConfigurationSection(lang + "." + identifier);

        // With either section missing the result is plain stone without meta or tag, which
        // checkItem never accepts.
        if (settings == null || translations == null) return new ItemStack(Material.STONE, amount);

        // An unknown or missing material name falls back to stone.
        Material material = Material.matchMaterial(settings.getString("material", "STONE"));
        if (material == null) material = Material.STONE;

        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        // Materials that carry no meta, such as air, come back untagged and bare.
        if (meta == null) return item;

        // Translations
        String name = translations.getString("name");
        if (name != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        }

        List<String> lore = translations.getStringList("lore");
        if (!lore.isEmpty()) {
            // %money% in the lore becomes the per-bottle price with two decimals, so 0.5 shows as
            // "0.50", or with a comma under a locale that uses one, since String.format uses the
            // default locale; both items share this replacement.
            double moneyPerBottle = plugin.getConfig().getDouble("economy.money-per-bottle", 1.0);
            String formattedMoney = String.format("%.2f", moneyPerBottle);

            List<String> coloredLore = new ArrayList<>();
            for (String line : lore) {
                coloredLore.add(ChatColor.translateAlternateColorCodes('&', line.replace("%money%", formattedMoney)));
            }
            meta.setLore(coloredLore);
        }

        // Advanced Settings
        int customModelData = settings.getInt("custom-model-data", -1);
        // -1 is the marker for no model data, both here and in checkItem.
        if (customModelData != -1) {
            meta.setCustomModelData(customModelData);
        }

        if (settings.getBoolean("unbreakable", false)) {
            meta.setUnbreakable(true);
        }

        if (settings.getBoolean("hide-flags", false)) {
            // Hides every flag the server knows, not a chosen subset.
            meta.addItemFlags(ItemFlag.values());
        }

        // This tag under the identifier's key is what checkItem tests first after material, so
        // untagged look-alikes are rejected.
        meta.getPersistentDataContainer().set(itemKey(identifier), PersistentDataType.BYTE, (byte) 1);

        ConfigurationSection enchantSection = settings.getConfigurationSection("enchantments");
        if (enchantSection != null) {
            for (String key : enchantSection.getKeys(false)) {
                Enchantment ench = resolveEnchantment(key);
                if (ench != null) {
                    // The config value is the level, 1 if unreadable; true lets levels exceed the
                    // vanilla maximum.
                    meta.addEnchant(ench, enchantSection.getInt(key, 1), true);
                }
            }
        }

        item.setItemMeta(meta);
        return item;
    }

    public boolean isPfandBottle(ItemStack item) {
        return checkItem(item, "pfand-item");
    }

    public boolean isAutomatBlock(ItemStack item) {
        return checkItem(item, "automat-item");
    }

    private boolean checkItem(ItemStack item, String identifier) {
        if (item == null || !item.hasItemMeta()) return false;

        String lang = plugin.getLang();
        ConfigurationSection settings = plugin.getConfig().getConfigurationSection(identifier + "-settings");
        ConfigurationSection translations = plugin.getConfig().getConfigurationSection(lang + "." + identifier);

        if (settings == null || translations == null) return false;

        // 1. Material Check
        Material configured = Material.matchMaterial(settings.getString("material", ""));
        if (configured == null || item.getType() != configured) return false;

        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(itemKey(identifier), PersistentDataType.BYTE)) return false;

        // 2. Name Check (using translations)
        String configuredName = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', translations.getString("name", "")));
        String actualName = meta.hasDisplayName() ? ChatColor.stripColor(meta.getDisplayName()) : "";
        if (!configuredName.equalsIgnoreCase(actualName)) return false;

        // 3. Custom Model Data Check
        int requiredCMD = settings.getInt("custom-model-data", -1);
        // Model data is checked only when one is configured; otherwise any value or none passes.
        if (requiredCMD != -1) {
            return meta.hasCustomModelData() && meta.getCustomModelData() == requiredCMD;
        }

        return true;
    }

    private NamespacedKey itemKey(String identifier) {
        // The key's namespace is this plugin, so "pfand-item" and "automat-item" give two distinct
        // tags.
        return new NamespacedKey(plugin, identifier);
    }

    /**
     * Resolves an enchantment by its legacy name or its minecraft key.
     */
    private Enchantment resolveEnchantment(String name) {
        // Try legacy name first
        Enchantment ench = Enchantment.getByName(name.toUpperCase());
        if (ench != null) return ench;

        // Try NamespacedKey
        String clean = name.toLowerCase();
        // The legacy name durability has the key unbreaking, so it is mapped before the lookup.
        if (clean.equals("durability")) clean = "unbreaking";
        // A name that matches neither form returns null, and createItem then skips that
        // enchantment.
        NamespacedKey key = NamespacedKey.minecraft(clean);
        return Enchantment.getByKey(key);
    }
}
