/*
 * Turns the plugin's machine item into a working deposit machine and runs its lifecycle. Placing
 * the item registers the block location with the machine manager. Breaking the block unregisters
 * it and returns the item. Right-clicking it pays economy money for the bottles held in either
 * hand, removes them and records the deposit in the stats manager. Which item counts as a machine
 * or a bottle is decided by the item manager, and whether a block is a machine only by its
 * location in the machine manager.
 */
package de.ralvotro.pfandsystem.listener;

import de.ralvotro.pfandsystem.PfandPlugin;
import de.ralvotro.pfandsystem.util.MessageUtil;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class MachineListener implements Listener {
    private final PfandPlugin plugin;

    public MachineListener(PfandPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled means a location is registered only when the placement really
     * stood.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (plugin.getItemManager().isAutomatBlock(event.getItemInHand())) {
            plugin.getMachineManager().addMachine(event.getBlock().getLocation());
            event.getPlayer().sendMessage(MessageUtil.color(plugin.getMessage("machine-placed")));
        }
    }

    /**
     * Runs last and only for breaks no other listener cancelled, so a machine is removed only
     * when the block really goes.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!plugin.getMachineManager().isMachine(block.getLocation())) return;

        // Prevent manual block dropping (original block drop)
        event.setDropItems(false);
        
        // Remove from manager
        plugin.getMachineManager().removeMachine(block.getLocation());
        
        Player player = event.getPlayer();
        // Give player the item instead of dropping on ground (only if not in creative)
        if (player.getGameMode() != GameMode.CREATIVE) {
            ItemStack drop = plugin.getItemManager().createAutomatItem(1);
            // addItem returns whatever did not fit, keyed by argument index, so an empty map means
            // the item went into the inventory.
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(drop);
            
            // If inventory is full, drop the rest at the broken block
            for (ItemStack item : leftover.values()) {
                block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), item);
            }
        }
        
        player.sendMessage(MessageUtil.color(plugin.getMessage("machine-broken")));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        Block block = event.getClickedBlock();
        if (block == null || !plugin.getMachineManager().isMachine(block.getLocation())) return;

        // Cancelling happens before the hand check, so both per-hand events are cancelled and
        // vanilla use of the block is stopped even when nothing is paid.
        event.setCancelled(true);
        // The event comes once for each hand; the main hand's call counts both hands.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();

        // Count bottles in both hands
        int bottlesMain = countPfandBottles(player.getInventory().getItemInMainHand());
        int bottlesOff = countPfandBottles(player.getInventory().getItemInOffHand());
        int totalBottles = bottlesMain + bottlesOff;

        if (totalBottles <= 0) {
            player.sendMessage(MessageUtil.color(plugin.getMessage("no-bottles")));
            return;
        }

        if (!plugin.isEconomyEnabled()) {
            player.sendMessage(MessageUtil.color(plugin.getMessage("no-economy")));
            return;
        }

        double moneyPerBottle = plugin.getConfig().getDouble("economy.money-per-bottle", 1.0);
        // For example, 5 bottles in the main hand and 3 in the off hand at 0.25 each give 8
        // bottles and 2.00 money.
        double totalMoney = totalBottles * moneyPerBottle;
        // Money is paid before the bottles are taken, within the same handler call, so the payout
        // matches the counts read above.
        plugin.getEconomy().depositPlayer(player, totalMoney);
        
        // Remove bottles from both hands
        consumeBottles(player, bottlesMain, bottlesOff);
        
        // Save statistics
        plugin.getStatsManager().addStats(player.getUniqueId(), totalBottles, totalMoney);

        // Money is shown with two decimals; String.format uses the default locale, so the decimal
        // separator follows it.
        String success = plugin.getMessage("deposit-success")
                .replace("%amount%", String.valueOf(totalBottles))
                .replace("%money%", String.format("%.2f", totalMoney));
        player.sendMessage(MessageUtil.color(success));
    }

    /**
     * Each count is a whole stack size from countPfandBottles; a stack at or below the count is
     * cleared, a larger one only shrinks.
     */
    private void consumeBottles(Player player, int mainToRemove, int offToRemove) {
        if (mainToRemove > 0) {
            ItemStack items = player.getInventory().getItemInMainHand();
            if (items.getAmount() <= mainToRemove) {
                player.getInventory().setItemInMainHand(null);
            } else {
                items.setAmount(items.getAmount() - mainToRemove);
            }
        }
        
        if (offToRemove > 0) {
            ItemStack items = player.getInventory().getItemInOffHand();
            if (items.getAmount() <= offToRemove) {
                player.getInventory().setItemInOffHand(null);
            } else {
                items.setAmount(items.getAmount() - offToRemove);
            }
        }
    }

    /**
     * A hand counts fully only when its whole stack is a recognized bottle; an empty hand or any
     * other item gives 0.
     */
    private int countPfandBottles(ItemStack stack) {
        if (plugin.getItemManager().isPfandBottle(stack)) {
            return stack.getAmount();
        }
        return 0;
    }
}
