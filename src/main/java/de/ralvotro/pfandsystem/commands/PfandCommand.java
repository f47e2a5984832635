/*
 * Handles the /pfand command and its tab completion. onCommand lowercases the first argument and
 * dispatches to reload, give or stats, and "stats list" becomes a paged leaderboard. Each reply
 * text comes from the plugin's language messages, has placeholders such as %label%, %player% or
 * %amount% replaced, and is colorized through MessageUtil. Every handler returns true, so Bukkit
 * never falls back to printing the command's own usage line.
 */
package de.ralvotro.pfandsystem.commands;

import de.ralvotro.pfandsystem.PfandPlugin;
import de.ralvotro.pfandsystem.manager.StatsManager;
import de.ralvotro.pfandsystem.util.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PfandCommand implements CommandExecutor, TabCompleter {

    /**
     * Only drives the first-argument tab suggestions; onCommand dispatches through its own switch.
     */
    private static final List<String> SUBCOMMANDS =
            Arrays.asList("give", "stats", "reload");
    /**
     * Accepted item types for give, matched exactly after lowercasing the input.
     */
    private static final List<String> BOTTLE_ALIASES =
            Arrays.asList("pfandflasche", "flasche", "bottle", "pfand");
    private static final List<String> MACHINE_ALIASES =
            Arrays.asList("pfandautomat", "automat", "machine", "dropper");

    private final PfandPlugin plugin;

    public PfandCommand(PfandPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendUsage(sender, label);
            return true;
        }

        // Locale.ROOT keeps case mapping independent of the server locale, for example for the
        // Turkish dotted i.
        String sub = args[0].toLowerCase(Locale.ROOT);
        return switch (sub) {
            case "reload" -> handleReload(sender);
            case "give" -> handleGive(sender, label, args);
            case "stats" -> handleStats(sender, label, args);
            default -> {
                sender.sendMessage(MessageUtil.color(plugin.getMessage("unknown-subcommand")));
                yield true;
            }
        };
    }

    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-header")));
        sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-give").replace("%label%", label)));
        sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-stats").replace("%label%", label)));
        sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-leaderboard").replace("%label%", label)));
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("pfand.reload")) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("no-permission")));
            return true;
        }
        // Only the configuration is reread, so language, messages and page size change, while
        // stats and machines are not reloaded here.
        plugin.reloadConfig();
        sender.sendMessage(MessageUtil.color(plugin.getMessage("reload-success")));
        return true;
    }

    private boolean handleGive(CommandSender sender, String label, String[] args) {
        if (!sender.hasPermission("pfand.give")) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("no-permission")));
            return true;
        }

        // Expects give <player> <type> <amount>, so four arguments including the subcommand.
        if (args.length < 4) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-give").replace("%label%", label)));
            return true;
        }

        // Looks up online players only, so an offline name ends in player-not-found.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("player-not-found")));
            return true;
        }

        String itemType = args[2].toLowerCase(Locale.ROOT);
        int amount;
        try {
            amount = Integer.parseInt(args[3]);
            // Zero and negative amounts get the same message as text that is not a number.
            if (amount <= 0) {
                sender.sendMessage(MessageUtil.color(plugin.getMessage("not-a-number")));
                return true;
            }
        } catch (NumberFormatException exception) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("not-a-number")));
            return true;
        }

        ItemStack item;
        String itemName;
        if (isMachineItem(itemType)) {
            item = plugin.getItemManager().createAutomatItem(amount);
            itemName = plugin.getMessage("item-name-machine");
        } else if (isBottleItem(itemType)) {
            item = plugin.getItemManager().createPfandBottle(amount);
            itemName = plugin.getMessage("item-name-bottle");
        } else {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("unknown-item")));
            return true;
        }

        // addItem returns the stacks that did not fit, and these are dropped at the target's
        // location. With a full inventory the whole stack lands on the ground.
        HashMap<Integer, ItemStack> remaining = target.getInventory().addItem(item);
        for (ItemStack left : remaining.values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), left);
        }

        String message = plugin.getMessage("given-item")
                .replace("%player%", target.getName())
                .replace("%amount%", String.valueOf(amount))
                .replace("%item%", itemName);

        sender.sendMessage(MessageUtil.color(message));
        // Prevents the same message from arriving twice when players give items to themselves.
        if (!sender.equals(target)) {
            target.sendMessage(MessageUtil.color(message));
        }
        return true;
    }

    private boolean handleStats(CommandSender sender, String label, String[] args) {
        // Checked before any player lookup, so "stats list" always opens the leaderboard and a
        // player literally named list cannot be queried this way.
        if (args.length > 1 && args[1].equalsIgnoreCase("list")) {
            return handleLeaderboard(sender, label, args);
        }

        OfflinePlayer target;
        // With no name given, the sender must be a player; the console has no stats of its own.
        if (args.length == 1) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(MessageUtil.color(plugin.getMessage("not-player")));
                return true;
            }
            target = player;
        } else {
            target = Bukkit.getOfflinePlayer(args[1]);
        }

        StatsManager.PlayerStats stats = plugin.getStatsManager().getStats(target.getUniqueId());
        // The key depends only on whether a name was typed, so naming yourself still uses
        // stats-other.
        String messageKey = args.length == 1 ? "stats-self" : "stats-other";
        // An offline player who never joined can have no name, so the UUID is shown instead.
        String name = target.getName() != null ? target.getName() : target.getUniqueId().toString();

        String msg = plugin.getMessage(messageKey)
                .replace("%player%", name)
                .replace("%amount%", String.valueOf(stats.bottles))
                .replace("%money%", String.format("%.2f", stats.money));

        sender.sendMessage(MessageUtil.color(msg));
        return true;
    }

    private boolean handleLeaderboard(CommandSender sender, String label, String[] args) {
        // Expects stats list <type> <page>.
        if (args.length < 4) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("usage-leaderboard").replace("%label%", label)));
            return true;
        }

        String typeInput = args[2].toLowerCase(Locale.ROOT);
        int page;
        try {
            // A page that is not a number falls back to page 1 instead of producing an error.
            page = Integer.parseInt(args[3]);
        } catch (NumberFormatException ex) {
            page = 1;
        }

        List<Map.Entry<UUID, StatsManager.PlayerStats>> list;
        String typeLabel;

        // Prefix match: "money", "moneys" or "geld" sort by money, and any other text, including
        // "amount", sorts by bottles.
        if (typeInput.startsWith("money") || typeInput.startsWith("geld")) {
            list = plugin.getStatsManager().getLeaderboardByMoney();
            typeLabel = plugin.getMessage("leaderboard-type-money");
        } else {
            list = plugin.getStatsManager().getLeaderboardByBottles();
            typeLabel = plugin.getMessage("leaderboard-type-bottles");
        }

        if (list.isEmpty()) {
            sender.sendMessage(MessageUtil.color(plugin.getMessage("leaderboard-empty")));
            return true;
        }

        // With 25 entries and the default size of 10, maxPages is 3. A requested page 7 is clamped
        // to 3, giving start 20 and end 25.
        int pageSize = plugin.getConfig().getInt("stats.leaderboard-page-size", 10);
        int maxPages = (int) Math.ceil(list.size() / (double) pageSize);
        if (page < 1) page = 1;
        if (page > maxPages) page = maxPages;

        String header = plugin.getMessage("leaderboard-header")
                .replace("%type%", typeLabel)
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf(maxPages));
        sender.sendMessage(MessageUtil.color(header));

        int start = (page - 1) * pageSize;
        int end = Math.min(start + pageSize, list.size());

        // Repeats the sort test so that the values are formatted to match the chosen ranking.
        boolean isMoney = typeInput.startsWith("money") || typeInput.startsWith("geld");

        for (int i = start; i < end; i++) {
            Map.Entry<UUID, StatsManager.PlayerStats> entry = list.get(i);
            String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
            if (name == null) name = entry.getKey().toString();

            String value;
            if (isMoney) {
                value = String.format("%.2f", entry.getValue().money);
            } else {
                value = String.valueOf(entry.getValue().bottles);
            }

            // i + 1 is the overall rank, so page 2 with size 10 begins at position 11.
            String line = plugin.getMessage("leaderboard-entry")
                    .replace("%pos%", String.valueOf(i + 1))
                    .replace("%player%", name)
                    .replace("%value%", value);
            sender.sendMessage(MessageUtil.color(line));
        }

        return true;
    }

    private boolean isMachineItem(String input) {
        return MACHINE_ALIASES.contains(input);
    }

    private boolean isBottleItem(String input) {
        return BOTTLE_ALIASES.contains(input);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        if (args.length == 1) {
            for (String sub : SUBCOMMANDS) {
                if (sub.startsWith(args[0].toLowerCase(Locale.ROOT))) {
                    suggestions.add(sub);
                }
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("stats")) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (player.getName().toLowerCase(Locale.ROOT).startsWith(args[1].toLowerCase(Locale.ROOT))) {
                        suggestions.add(player.getName());
                    }
                }

                // "list" is added next to the player names, and only for stats.
                if (args[0].equalsIgnoreCase("stats") && "list".startsWith(args[1].toLowerCase(Locale.ROOT))) {
                    suggestions.add("list");
                }
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                // Only the two primary names are suggested, but give still accepts every alias in
                // the lists above.
                for (String type : Arrays.asList("Pfandflasche", "Pfandautomat")) {
                    if (type.toLowerCase(Locale.ROOT).startsWith(args[2].toLowerCase(Locale.ROOT))) {
                        suggestions.add(type);
                    }
                }
            } else if (args[0].equalsIgnoreCase("stats") && args[1].equalsIgnoreCase("list")) {
                // "amount" is not a keyword of its own; it sorts by bottles only because it does
                // not start with money or geld.
                for (String sortType : Arrays.asList("money", "amount")) {
                    if (sortType.startsWith(args[2].toLowerCase(Locale.ROOT))) {
                        suggestions.add(sortType);
                    }
                }
            }
        }
        return suggestions;
    }
}
