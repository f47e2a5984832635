// Stand-in for the Minecraft server that loads a plugin jar, and for Vault with an economy provider
// that keeps each player's balance in memory. It reads console lines, one action each, and prints
// what the server would show.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
    private final Server server = new Server();
    private final World world = server.getWorld();
    private final PluginManager events = server.getPluginManager();
    private final File directory;
    private final Map<UUID, Double> balances = new HashMap<>();
    private JavaPlugin plugin;

    /** Usage: [--no-vault] <plugin jar>; console lines are read until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(new File("."), !Arrays.asList(args).contains("--no-vault"));
        System.out.print(standIn.load(new File(args[args.length - 1])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            System.out.print(standIn.run(line));
        }
        System.out.print(standIn.stop());
    }

    /** A server whose plugins/ folder lies in the given directory; with vault, Vault and an economy are there. */
    public StandInServer(File directory, boolean vault) {
        this.directory = directory;
        Bukkit.setServer(server);
        if (vault) {
            events.addPlugin(() -> "Vault");
            Economy economy = (player, amount) -> balances.merge(player.getUniqueId(), amount, Double::sum);
            server.getServicesManager().register(Economy.class, economy);
        }
    }

    /** Loads the plugin from a jar or a classes folder holding plugin.yml, and enables it. */
    public String load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(directory, "plugins/" + description.getName()));
        events.addPlugin(plugin);
        // Nothing calls onLoad first, unlike the server, which calls each plugin's onLoad before
        // enabling it.
        plugin.onEnable();
        return server.takeOutput();
    }

    public String stop() {
        plugin.onDisable();
        return server.takeOutput();
    }

    /** Carries out one console line and returns what the server showed. */
    public String run(String line) {
        String[] words = line.trim().split(" ");
        try {
            if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                dispatch(player(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf('/') + 1));
                return server.takeOutput();
            }
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "tab" -> {
                    String[] parts = line.split(" ", 3);
                    String[] typed = parts[2].replaceFirst("^/", "").split(" ", -1);
                    List<String> suggestions = plugin.getCommand(typed[0])
                            .tabComplete(player(parts[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                    server.print("[tab] " + String.join(", ", suggestions));
                }
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "swap" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    ItemStack main = inventory.getItemInMainHand();
                    // Swaps without an event, where the server first fires
                    // PlayerSwapHandItemsEvent, which plugins can cancel.
                    inventory.setItemInMainHand(inventory.getItemInOffHand());
                    inventory.setItemInOffHand(main);
                }
                case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "place", "break", "click" -> block(words);
                case "kill" -> {
                    EntityDeathEvent event = new EntityDeathEvent(EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)));
                    events.callEvent(event);
                    for (ItemStack drop : event.getDrops()) {
                        // Drops appear at the spawn point rather than where the entity died.
                        world.dropItemNaturally(new Location(world, 0.5, 65, 0.5), drop);
                    }
                }
                // Every chunk counts as newly generated, where the server marks one read from disk
                // as not new.
                case "chunk" -> events.callEvent(new ChunkLoadEvent(
                        new Chunk(world, Integer.parseInt(words[1]), Integer.parseInt(words[2])), true));
                case "inv" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    for (int slot = 0; slot < 36; slot++) {
                        if (inventory.getItem(slot) != null) {
                            server.print("[inv] slot " + slot + ": " + inventory.getItem(slot));
                        }
                    }
                    server.print("[inv] off hand: " + inventory.getItemInOffHand());
                }
                case "balance" -> server.print(String.format("[balance] %s: %.2f", words[1],
                        balances.getOrDefault(player(words[1]).getUniqueId(), 0.0)));
                default -> dispatch(server.getConsoleSender(), line.trim().replaceFirst("^/", ""));
            }
        } catch (RuntimeException e) {
            server.print("[error] " + e);
        }
        return server.takeOutput();
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(parts[0]);
        if (command == null) {
            server.print("Unknown command: " + parts[0]);
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** place, break or click, then a player and x y z. */
    private void block(String[] words) {
        Player player = player(words[1]);
        Block block = world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
        if (words[0].equals("click")) {
            // A right click comes once for each hand, as it does on the server.
            for (EquipmentSlot hand : EquipmentSlot.values()) {
                events.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, hand));
            }
        } else if (words[0].equals("break")) {
            BlockBreakEvent event = new BlockBreakEvent(block, player);
            events.callEvent(event);
            if (!event.isCancelled()) {
                if (event.isDropItems()) {
                    // One item of the block's own material drops whatever the tool, where the
                    // server follows the block's drop rules, so stone mined by hand drops nothing.
                    world.dropItemNaturally(block.getLocation(), new ItemStack(block.getType(), 1));
                }
                block.setType(Material.AIR);
            }
        } else {
            ItemStack hand = player.getInventory().getItemInMainHand();
            if (hand == null || !hand.getType().isSolid()) {
                throw new IllegalArgumentException("no block in the main hand");
            }
            // The block still has its old type while handlers run, unlike the server, which places
            // it before the event and reverts it on cancel.
            BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
            events.callEvent(event);
            if (!event.isCancelled()) {
                block.setType(hand.getType());
                // One item is used up in every game mode; the server leaves the stack whole in
                // creative.
                hand.setAmount(hand.getAmount() - 1);
                if (hand.getAmount() == 0) {
                    player.getInventory().setItemInMainHand(null);
                }
            }
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
