/*
 * Runs the plugin on a StandInServer built in a temp folder, sends it text commands and checks the
 * text it returns, the files it writes and the players' inventories. start may first write
 * config.yml, then creates the server and loads the plugin from target/classes. run joins the
 * output of several command lines, and placeMachine and deposit chain the usual sequences. Tests
 * that change config.yml part-way send pfand reload afterwards so the running plugin picks up the
 * change.
 */
package de.ralvotro.pfandsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plugin from target/classes in the stand-in server, as its server joins it. */
class PfandPluginTest {
    /**
     * JUnit hands each test a new empty folder and the server is built on it, so config.yml and
     * saved data never carry over from another test.
     */
    @TempDir
    File dir;
    private StandInServer server;

    /** Writes config.yml with the given path and value pairs, if any, then starts the plugin. */
    private String start(boolean vault, Object... settings) throws Exception {
        if (settings.length > 0) {
            configure(settings);
        }
        // Each call builds a new server on the same folder, so starting again after server.stop
        // loads the plugin afresh over the files the first run left.
        server = new StandInServer(dir, vault);
        return server.load(new File("target/classes"));
    }

    private void configure(Object... settings) throws IOException {
        File file = new File(dir, "plugins/PfandSystem/config.yml");
        // An existing config.yml is edited in place; otherwise the shipped resource file is the
        // base, so keys not named keep their shipped values.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                file.exists() ? file : new File("src/main/resources/config.yml"));
        // Needs an even count: element i is a dotted path such as economy.money-per-bottle and
        // element i + 1 is its value, which may be null.
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(file);
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.run(line));
        }
        return out.toString();
    }

    /** The player joins anew and places a machine at x 65 0. */
    private String placeMachine(String player, int x) {
        return run("join " + player, "pfand give " + player + " automat 1", "place " + player + " " + x + " 65 0");
    }

    /** The player joins anew, places a machine at x 65 0 and hands in the bottles. */
    private String deposit(String player, int bottles, int x) {
        return placeMachine(player, x)
                + run("pfand give " + player + " bottle " + bottles, "click " + player + " " + x + " 65 0");
    }

    @Test
    void startWritesConfigAndHooksEconomy() throws Exception {
        String log = start(true);
        assertTrue(new File(dir, "plugins/PfandSystem/config.yml").exists());
        assertEquals("[INFO] [PfandSystem] PfandPlugin 1.0 wurde aktiviert!\n", log);
        assertTrue(deposit("Steve", 1, 0).contains("1 Pfandflaschen abgegeben: 0.25 erhalten."));
    }

    @Test
    void withoutVaultPayoutsAreOffAndBottlesKept() throws Exception {
        assertTrue(start(false).contains("[WARNING] [PfandSystem] Vault nicht gefunden. Economy deaktiviert."));
        String out = deposit("Steve", 2, 0) + run("inv Steve");
        assertTrue(out.contains("Auszahlungen sind gerade nicht möglich."));
        assertTrue(out.contains("slot 0: 2 x GLASS_BOTTLE"));
    }

    @Test
    void stopAndStartKeepStatsAndMachines() throws Exception {
        start(true);
        deposit("Steve", 4, 0);
        server.stop();
        start(true);
        // Steve handed in 4 bottles before the restart and 1 after. The totals 5 and 1.25 (5 ×
        // 0.25) hold only if the stats were saved, and the click pays only if the machine at 0 65
        // 0 was remembered.
        String out = run("join Steve", "pfand give Steve bottle 1", "click Steve 0 65 0", "pfand stats Steve");
        assertTrue(out.contains("1 Pfandflaschen abgegeben"));
        assertTrue(out.contains("Steve hat 5 Flaschen abgegeben und 1.25 bekommen."));
    }

    @Test
    void usageWithoutArguments() throws Exception {
        start(true);
        // The console has every permission and its messages arrive with colour codes stripped, so
        // this is the whole usage text.
        assertEquals("[to CONSOLE] --- PfandSystem ---\n[to CONSOLE] /pfand give <Spieler> <Item> <Anzahl>\n"
                + "[to CONSOLE] /pfand stats [Spieler]\n[to CONSOLE] /pfand stats list <money|amount> <Seite>\n",
                run("pfand"));
    }

    @Test
    void giveBuildsItemsFromConfig() throws Exception {
        start(true);
        String out = run("join Steve", "join Alex", "op Steve", "Steve: /pfand give Alex PfandFlasche 3",
                "Steve: /pfand give Alex dropper 1");
        assertTrue(out.contains("[to Steve] Alex hat 3x Pfandflasche erhalten.\n[to Alex] Alex hat 3x Pfandflasche"));
        PlayerInventory inventory = Bukkit.getPlayer("Alex").getInventory();
        ItemMeta meta = inventory.getItem(0).getItemMeta();
        assertEquals(3, inventory.getItem(0).getAmount());
        assertEquals("\u00a7aPfandflasche", meta.getDisplayName());
        assertEquals("\u00a77Pfand: \u00a7e0.25", meta.getLore().get(1));
        assertEquals(1001, meta.getCustomModelData());
        assertEquals(1, meta.getEnchantLevel(Enchantment.UNBREAKING));
        assertEquals(Material.DROPPER, inventory.getItem(1).getType());
    }

    @Test
    void giveRefusesAndDropsWhatDoesNotFit() throws Exception {
        start(true);
        run("join Steve", "join Alex");
        assertTrue(run("Steve: /pfand give Alex bottle 1").contains("[to Steve] Dazu hast du keine Rechte."));
        assertTrue(run("pfand give Alex bottle").contains("/pfand give <Spieler> <Item> <Anzahl>"));
        assertTrue(run("pfand give Bob bottle 1").contains("Spieler nicht gefunden."));
        assertTrue(run("pfand give Alex bottle 0").contains("Bitte gib eine positive Zahl an."));
        assertTrue(run("pfand give Alex bottle abc").contains("Bitte gib eine positive Zahl an."));
        assertTrue(run("pfand give Alex stone 1").contains("Unbekanntes Item"));
        // An empty inventory takes 2304 bottles, 36 stacks of 64, so the other 6 of the 2310 are
        // dropped rather than lost.
        assertTrue(run("pfand give Alex flasche 2310").contains("dropped 6 x GLASS_BOTTLE \"Pfandflasche\" at 0.5 65.0 0.5"));
    }

    @Test
    void statsOfSelfAndOthers() throws Exception {
        start(true);
        deposit("Steve", 2, 0);
        assertTrue(run("Steve: /pfand stats").contains("[to Steve] Du hast 2 Flaschen abgegeben und 0.50 bekommen."));
        assertTrue(run("pfand stats").contains("Nur Spieler haben eigene Stats."));
        assertTrue(run("pfand stats Nobody").contains("Nobody hat 0 Flaschen abgegeben"));
    }

    @Test
    void leaderboardSortsAndClampsPages() throws Exception {
        // Page size 1 puts each entry on its own page, so two players make two pages.
        start(true, "stats.leaderboard-page-size", 1);
        assertTrue(run("pfand stats list money 1").contains("Noch keine Einträge."));
        deposit("Alex", 3, 0);
        // Alex earned 3 × 0.25 = 0.75. With the rate raised to 1.0, Bea earns 2 × 1.0 = 2.00, so
        // Bea leads by money while Alex leads by bottles, 3 to 2.
        configure("economy.money-per-bottle", 1.0);
        run("pfand reload");
        // Bea builds at x 2 because 0 65 0 already holds Alex's machine.
        deposit("Bea", 2, 2);
        assertTrue(run("pfand stats list Geld 1").contains("Geld (Seite 1/2) ---\n[to CONSOLE] 1. Bea: 2.00\n"));
        // Page 9 is clamped to the last page, 2, and page 0 to the first. Ranks count over the
        // whole list, so page 2 starts at rank 2.
        assertTrue(run("pfand stats list amount 9").contains("(Seite 2/2) ---\n[to CONSOLE] 2. Bea: 2\n"));
        assertTrue(run("pfand stats list amount 0").contains("(Seite 1/2) ---\n[to CONSOLE] 1. Alex: 3\n"));
        assertTrue(run("pfand stats list money").contains("/pfand stats list <money|amount> <Seite>"));
    }

    @Test
    void reloadSwitchesLanguageAndItems() throws Exception {
        start(true);
        run("join Steve");
        assertTrue(run("Steve: /pfand reload").contains("Dazu hast du keine Rechte."));
        // The language is changed only in the file; the English reply after the reload shows that
        // the reload re-reads it, and the item name machine then yields a Deposit Machine.
        configure("language", "en");
        String out = run("op Steve", "Steve: /pfand reload", "Steve: /pfand give Steve machine 1", "inv Steve");
        assertTrue(out.contains("[to Steve] Configuration reloaded.\n[to Steve] Steve received 1x Deposit Machine."));
        assertTrue(out.contains("slot 0: 1 x DROPPER \"Deposit Machine\""));
    }

    @Test
    void unknownSubcommand() throws Exception {
        start(true);
        assertEquals("[to CONSOLE] Unbekannter Unterbefehl.\n", run("pfand remove"));
    }

    @Test
    void tabCompletion() throws Exception {
        start(true);
        run("join Steve", "join Alex");
        // The trailing space starts an empty argument, for which all three subcommands are
        // offered.
        assertEquals("[tab] give, stats, reload\n", run("tab Steve /pfand "));
        assertEquals("[tab] Steve, Alex, list\n", run("tab Steve /pfand stats "));
        // Matching is by prefix and ignores case: a finds Alex, and PFANDA finds Pfandautomat.
        assertEquals("[tab] Alex\n", run("tab Steve /pfand give a"));
        assertEquals("[tab] Pfandautomat\n", run("tab Steve /pfand give Alex PFANDA"));
        assertEquals("[tab] money\n", run("tab Steve /pfand stats list m"));
    }

    @Test
    void placingAndBreakingMachines() throws Exception {
        start(true);
        // The broken machine goes back to slot 0 instead of dropping, and the click after it finds
        // no machine, so no bottle message appears either.
        String out = placeMachine("Steve", 1) + run("break Steve 1 65 0", "inv Steve", "click Steve 1 65 0");
        assertTrue(out.contains("[to Steve] Pfandautomat aufgestellt."));
        assertTrue(out.contains("[to Steve] Pfandautomat abgebaut."));
        assertFalse(out.contains("dropped") || out.contains("keine Pfandflaschen"));
        assertTrue(out.contains("slot 0: 1 x DROPPER \"Pfandautomat\""));
        Bukkit.getPlayer("Steve").getInventory().setItemInMainHand(new ItemStack(Material.DROPPER, 1));
        // A plain dropper is no machine: placing and breaking it gives no machine message, and it
        // drops like any block at the block's corner, 2.0 65.0 0.0.
        out = run("place Steve 2 65 0", "break Steve 2 65 0");
        assertFalse(out.contains("Pfandautomat"));
        assertTrue(out.contains("dropped 1 x DROPPER at 2.0 65.0 0.0"));
    }

    /** Another plugin that protects every block from breaking. */
    private static class BreakProtection implements Listener {
        /**
         * Cancels every break at HIGHEST priority; the test expects the plugin to keep the machine
         * registered when another handler does this.
         */
        @EventHandler(priority = EventPriority.HIGHEST)
        public void onBreak(BlockBreakEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void machineStaysWhenAnotherPluginCancelsTheBreak() throws Exception {
        start(true);
        Bukkit.getPluginManager().registerEvents(new BreakProtection(), Bukkit.getPluginManager().getPlugin("PfandSystem"));
        String out = placeMachine("Steve", 1) + run("break Steve 1 65 0", "pfand give Steve bottle 1", "click Steve 1 65 0");
        // No removal message and a later click that pays show that the cancelled break left the
        // machine in place.
        assertFalse(out.contains("Pfandautomat abgebaut."));
        assertTrue(out.contains("1 Pfandflaschen abgegeben"));
    }

    @Test
    void brokenMachineDropsWhenInventoryFullAndNotInCreative() throws Exception {
        start(true);
        // 2304 bottles fill the inventory, so the machine broken next cannot go back into it.
        run("join Steve", "pfand give Steve automat 2", "place Steve 1 65 0", "place Steve 2 65 0", "pfand give Steve bottle 2304");
        // The drop lands at the block centre: block 1 65 0 plus 0.5 on each axis is 1.5 65.5 0.5.
        assertTrue(run("break Steve 1 65 0").contains("dropped 1 x DROPPER \"Pfandautomat\" at 1.5 65.5 0.5"));
        // In creative mode the machine is still removed but nothing drops, even with a full
        // inventory.
        String out = run("gamemode Steve creative", "break Steve 2 65 0");
        assertTrue(out.contains("Pfandautomat abgebaut."));
        assertFalse(out.contains("dropped"));
    }

    @Test
    void depositPaysForBottlesInBothHands() throws Exception {
        start(true);
        // All 70 bottles are paid at 0.25, 17.50 in total, and the off hand ends empty, so bottles
        // moved there by swap count as well.
        String out = placeMachine("Steve", 1) + run("pfand give Steve bottle 70", "swap Steve", "hold Steve 1",
                "click Steve 1 65 0", "balance Steve", "inv Steve");
        assertTrue(out.contains("[to Steve] 70 Pfandflaschen abgegeben: 17.50 erhalten."));
        assertTrue(out.contains("[balance] Steve: 17.50\n[inv] off hand: null\n"));
    }

    @Test
    void onlyCreatedBottlesCount() throws Exception {
        start(true);
        placeMachine("Steve", 1);
        run("pfand give Steve bottle 1");
        PlayerInventory inventory = Bukkit.getPlayer("Steve").getInventory();
        ItemMeta meta = inventory.getItemInMainHand().getItemMeta();
        // The given bottle once renamed, and a fresh bottle that copies its display name and model
        // data, are both refused.
        meta.setDisplayName("Flasche");
        inventory.getItemInMainHand().setItemMeta(meta);
        ItemStack plain = new ItemStack(Material.GLASS_BOTTLE, 5);
        ItemMeta named = plain.getItemMeta();
        named.setDisplayName("\u00a7aPfandflasche");
        named.setCustomModelData(1001);
        plain.setItemMeta(named);
        inventory.setItemInOffHand(plain);
        assertTrue(run("click Steve 1 65 0").contains("Du hältst keine Pfandflaschen in der Hand."));
    }

    @Test
    void newChunksGetBottles() throws Exception {
        start(true, "chunk-spawn.chance", 1.0, "chunk-spawn.max-per-chunk", 1);
        // Chunk -3 spans block x -48 to -33 and chunk 2 spans z 32 to 47. The regex allows any
        // such column plus 0.5, at y 65.0 just above the ground, with exactly one bottle because
        // max-per-chunk is 1.
        assertTrue(run("chunk -3 2").matches("\\[world\\] dropped 1 x GLASS_BOTTLE \"Pfandflasche\" at -(4[0-7]|3[2-9])\\.5 65\\.0 (3[2-9]|4[0-7])\\.5\n"));
        configure("chunk-spawn.enabled", false);
        run("pfand reload");
        assertEquals("", run("chunk 0 0"));
    }

    @Test
    void mobsDropBottles() throws Exception {
        start(true, "mob-drops.global-chance", 1.0, "mob-drops.global-amount", 2, "mob-drops.mobs.ZOMBIE.chance", 1.0,
                "mob-drops.mobs.ZOMBIE.amount", "5-2", "mob-drops.mobs.SKELETON.chance", 1.0,
                "mob-drops.mobs.SKELETON.amount", "viele");
        // CREEPER has no entry of its own, so the global amount 2 applies.
        assertTrue(run("kill CREEPER").contains("dropped 2 x GLASS_BOTTLE \"Pfandflasche\""));
        // The reversed range 5-2 still yields 2 to 5.
        assertTrue(run("kill ZOMBIE").matches("\\[world\\] dropped [2-5] x GLASS_BOTTLE.*\n"));
        // The unreadable amount viele falls back to 1.
        assertTrue(run("kill SKELETON").contains("dropped 1 x GLASS_BOTTLE"));
        configure("mob-drops.enabled", false);
        run("pfand reload");
        assertEquals("", run("kill CREEPER"));
    }

    @Test
    void missingMessagesFallBackToGermanThenToTheKey() throws Exception {
        start(true, "language", "EN", "en.messages.unknown-subcommand", null);
        // EN in capitals selects English, and its removed message falls back to the German text.
        assertTrue(run("pfand x").contains("[to CONSOLE] Unbekannter Unterbefehl."));
        configure("de.messages.unknown-subcommand", null);
        run("pfand reload");
        // Once the German text is removed too, the key itself is shown after Missing key:.
        assertTrue(run("pfand x").contains("[to CONSOLE] Missing key: unknown-subcommand"));
    }
}
