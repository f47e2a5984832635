// Stand-in for the Minecraft server API.
package org.bukkit.inventory;

import java.util.HashMap;

/** 36 slots, one of them in the main hand, and the off hand. */
public class PlayerInventory {
    /**
     * One cap for every material; Bukkit uses each material's own maximum stack size.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;
    private int heldSlot;

    /** Tops up similar stacks first, then fills empty slots; returns by index what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                    if (pass == 0 ? !items[i].isSimilar(slots[slot]) : slots[slot] != null) {
                        continue;
                    }
                    if (slots[slot] == null) {
                        slots[slot] = items[i].withAmount(0);
                    }
                    int moved = Math.min(amount, MAX_STACK - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                leftover.put(i, items[i].withAmount(amount));
            }
        }
        return leftover;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setHeldItemSlot(int slot) {
        // Takes any index; Bukkit allows only hotbar slots 0 to 8.
        heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return slots[heldSlot];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldSlot] = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }
}
