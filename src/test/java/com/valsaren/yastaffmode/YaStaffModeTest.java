/*
 * Drives the plugin through console-style lines: each test builds a Server in a temporary folder,
 * joins Alice as op and Bob, then replays commands and events. It checks player state, the files
 * under plugins/YaStaffMode and the text log. The boolean from server.run is read as whether the
 * action went through, so false marks a cancelled action. Log lines take the form "Name <- text"
 * for what a player received.
 */
package com.valsaren.yastaffmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsaren.yastaffmode.util.MessageUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server with the plug-in from its plugin.yml, joins Alice (op) and
 * Bob, and plays console lines.
 */
class YaStaffModeTest {

    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // start is also called again mid-test after server.stop. That gives a restart over the
        // same folder, with Alice and Bob joining again.
        server = new Server(folder, getClass().getClassLoader());
        run("join Alice op", "join Bob");
    }

    @AfterEach
    void stop() {
        // This also runs after tests that already stopped the server themselves, so stop is called
        // twice there and must cope with that.
        server.stop();
    }

    private boolean run(String... lines) {
        boolean done = true;
        // Each result overwrites the last, so only the final line's result is returned. For
        // example, assertFalse(run("Bob give DIRT", "Bob drop")) checks only the drop.
        for (String line : lines) done = server.run(line);
        return done;
    }

    private boolean saw(String text) {
        // This is a substring match over the whole log, including earlier steps of the same test.
        return server.log.stream().anyMatch(line -> line.contains(text));
    }

    private static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    private File file(String name) {
        return new File(folder, "plugins/YaStaffMode/" + name);
    }

    private ConfigurationSection snapshot() {
        // Reads data.yml straight from disk, so it sees only what the plugin has saved. Null means
        // Alice has no snapshot.
        return YamlConfiguration.loadConfiguration(file("data.yml")).getConfigurationSection("staff-snapshots." + player("Alice").getUniqueId());
    }

    private void edit(String name, String path, Object value) throws IOException {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file(name));
        yaml.set(path, value);
        yaml.save(file(name));
    }

    private void configure(String path, Object value) throws IOException {
        edit("config.yml", path, value);
        run("/yastaffmode reload");
    }

    @Test
    void startRegistersEverythingAndStopSavesSnapshots() {
        assertTrue(file("config.yml").isFile());
        assertTrue(saw("[YaStaffMode] YaStaffMode enabled."));
        run("Bob /staffmode", "Bob /freeze Alice", "Bob /vanish", "Bob /rtpp", "Bob /yastaffmode reload");
        // One identical denial line per command shows that each of the five checks the permission.
        assertEquals(5, server.log.stream().filter("Bob <- You do not have permission."::equals).count());
        assertTrue(player("Bob").canSee(player("Alice")));

        run("Alice /staffmode");
        server.stop();
        assertTrue(saw("[YaStaffMode] YaStaffMode disabled."));
        assertNotNull(snapshot());
    }

    @Test
    void staffModeSavesAndGivesBackTheInventory() {
        Player alice = player("Alice");
        PlayerInventory inventory = alice.getInventory();
        // Several kinds of slot are filled: a swapped shield, a stack, a named sword in slot 9 and
        // a helmet. The round trip must bring each one back.
        run("Alice give SHIELD", "Alice swap", "Alice give BREAD 5");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.displayName(MessageUtil.component("&bBlade"));
        meta.lore(List.of(MessageUtil.component("&7Sharp")));
        sword.setItemMeta(meta);
        inventory.setItem(9, sword);
        inventory.setArmorContents(new ItemStack[] {null, null, null, new ItemStack(Material.DIAMOND_HELMET)});
        alice.setLevel(7);
        String before = Arrays.toString(inventory.getContents());

        run("Alice /staffmode");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        assertTrue(alice.isFlying());
        assertEquals(Material.ICE, inventory.getItem(0).getType());
        assertEquals(Material.CHEST, inventory.getItem(8).getType());
        assertFalse(player("Bob").canSee(alice));
        // Entering staff mode sends Bob a left-the-game line, as if Alice had quit.
        assertTrue(saw("Bob <- Alice left the game."));
        assertNotNull(snapshot());

        run("Alice /staffmode");
        assertEquals(before, Arrays.toString(inventory.getContents()));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertFalse(alice.getAllowFlight());
        assertEquals(7, alice.getLevel());
        assertTrue(player("Bob").canSee(alice));
        assertNull(snapshot());
    }

    @Test
    void staffModeComesBackAfterQuitRestartAndRejoin() throws Exception {
        run("Alice give DIAMOND", "Alice /staffmode");
        // Cleared so the next check sees only the real quit's line, not the one sent when staff
        // mode began.
        server.log.clear();
        run("quit Alice");
        assertTrue(server.log.contains("Bob <- Alice left the game."));
        server.stop();
        start();
        // After one tick neither the join line nor the restore has appeared. The restore arrives
        // on the second tick.
        run("tick");
        assertFalse(saw("Alice joined the game"));
        assertFalse(saw("Staff mode restored."));
        run("tick");
        assertTrue(saw("Alice <- Staff mode restored."));
        assertEquals(Material.ICE, player("Alice").getInventory().getItem(0).getType());

        run("Alice /staffmode");
        assertEquals(Material.DIAMOND, player("Alice").getInventory().getItem(0).getType());
        assertNull(snapshot());
    }

    @Test
    void staffModeCancelsWhatStaffCouldChange() {
        // Each action runs while slot 2 is held and passes its own text as the failure message,
        // which names any action that was not cancelled.
        run("Alice /staffmode", "Alice hold 2");
        for (String action : List.of("click 0", "drag", "pickup DIRT", "break 1 64 1", "use 1 64 1", "swap", "armorstand",
                "hurt", "hit Bob", "shoot Bob", "gamemode survival")) {
            assertFalse(run("Alice " + action), action);
        }
        run("Alice hold 3");
        assertFalse(run("Alice drop"));
        assertFalse(run("Alice place 1 64 1"));
        assertEquals(GameMode.CREATIVE, player("Alice").getGameMode());
        assertTrue(run("Bob hurt", "Bob hit Alice", "Bob give DIRT", "Bob drop"));
    }

    @Test
    void iceFreezesTheClickedOrSightedPlayer() {
        // Alice faces yaw 180, so TargetUtil's direction z is cos(pi) = -1, with x near 0. The ray
        // runs toward Bob at z = -5, whose hitbox spans z -5.3 to -4.7.
        run("Alice move 0 64 0 180 0", "Bob move 0 64 -5", "Alice /staffmode", "Alice use");
        assertTrue(saw("Alice <- You froze Bob."));
        run("Alice use Bob");
        assertTrue(saw("Alice <- You unfroze Bob."));
        // Yaw 0 points the ray toward positive z, away from Bob.
        run("Alice move 0 64 0 0 0", "Alice use");
        assertTrue(saw("Alice <- No player in sight."));
        run("Alice use Alice");
        assertTrue(saw("Alice <- You cannot target yourself."));
    }

    @Test
    void containersOpenAsReadOnlyCopies() {
        run("chest 2 64 2 DIAMONDx3 BREAD", "Alice /staffmode", "Alice hold 2", "Alice use 2 64 2");
        assertTrue(saw("Alice <- inventory \"Viewing Container\": 0=DIAMOND x3, 1=BREAD"));
        // Alice gets a copy titled Viewing Container whose clicks are cancelled. Bob, opening the
        // same chest, sees the real one with unchanged contents.
        assertFalse(run("Alice click 0"));
        run("Bob use 2 64 2");
        assertTrue(saw("Bob <- inventory \"Chest\": 0=DIAMOND x3, 1=BREAD"));
    }

    @Test
    void freezeTogglesAndAnswersMistakes() {
        run("Alice /freeze Bob");
        assertTrue(saw("Alice <- You froze Bob."));
        assertTrue(saw("Bob <- You have been frozen by staff."));
        assertTrue(saw("Bob <- title: YOU ARE FROZEN / Do not log out."));
        run("Alice /freeze Bob");
        assertTrue(saw("Alice <- You unfroze Bob."));
        assertTrue(saw("Bob <- title: UNFROZEN / You may move again."));
        // The lower-case b still completes to Bob through FreezeCommand's case-insensitive prefix
        // match.
        run("Alice /freeze", "Alice /freeze Nobody", "Alice tab freeze b");
        assertTrue(saw("Alice <- Usage: /freeze <player>"));
        assertTrue(saw("Alice <- That player is not online."));
        assertTrue(saw("completions: [Bob]"));
    }

    @Test
    void frozenPlayersAreHeld() throws Exception {
        run("/freeze Bob", "Bob move 0 64 0 90 10", "Bob move 3 64 3");
        // x stays 0 while yaw becomes 90, so the turn went through but the move to x = 3 did not.
        assertEquals(0, player("Bob").getLocation().getX());
        assertEquals(90, player("Bob").getLocation().getYaw());
        assertFalse(run("Bob tp 5 64 5"));
        assertFalse(run("Bob /rtpp"));
        assertTrue(saw("Bob <- You cannot use that command while frozen."));
        assertTrue(run("Bob /msg Alice hi"));
        assertFalse(run("Bob give DIRT", "Bob drop"));
        assertFalse(run("Bob hurt"));

        // This is switched on through config and a reload. Bob's quit then makes the console
        // dispatch a ban that names him.
        configure("freeze.punish-on-quit.enabled", true);
        run("quit Bob");
        assertTrue(saw("CONSOLE issued server command: /ban Bob Logged out while frozen"));
    }

    @Test
    void vanishHidesFromPlayersWithoutThePermission() {
        Player alice = player("Alice");
        // Carol, an op, still sees Alice, but Dave does not, so players who join after the vanish
        // are handled too.
        run("Alice /vanish", "join Carol op", "join Dave");
        assertTrue(saw("Alice <- You are now vanished."));
        assertFalse(player("Bob").canSee(alice));
        assertFalse(player("Dave").canSee(alice));
        assertTrue(player("Carol").canSee(alice));
        run("Alice /vanish");
        assertTrue(player("Bob").canSee(alice) && player("Dave").canSee(alice));
    }

    @Test
    void rtppLandsOnAVisiblePlayerAndWarnsOnce() {
        // Carol in staff mode and Dave vanished are both skipped, leaving Bob as the only target.
        // Every teleport must therefore land at x = 10.
        run("join Carol op", "Carol /staffmode", "join Dave op", "Dave /vanish", "Bob tp 10 64 10");
        for (int i = 0; i < 6; i++) {
            run("Alice /rtpp");
            assertEquals(10, player("Alice").getLocation().getX());
        }
        assertEquals(1, server.log.stream().filter("Alice <- title: Slow down / Spamming RTPP could cause lag."::equals).count());
        run("quit Bob", "Alice /rtpp");
        assertTrue(saw("Alice <- No players to teleport to."));
    }

    @Test
    void reloadTakesTheNewConfig() throws IOException {
        run("Alice /staffmode");
        configure("items.ice.name", "&bIce Block");
        assertTrue(saw("Configuration reloaded."));
        assertTrue(player("Alice").getInventory().getItem(0).toString().contains("Ice Block"));
        run("Alice /yastaffmode reloads");
        assertTrue(saw("Alice <- Usage: /yastaffmode reload"));
    }

    @Test
    void actionBarsFollowTheTicks() {
        // tick 19 leaves no action bar yet. The next tick is the 20th, where both bars appear.
        run("Alice /staffmode", "/freeze Bob", "tick 19");
        assertFalse(saw("action bar"));
        run("tick");
        assertTrue(saw("Alice <- action bar: StaffMode | Vanished: Yes"));
        assertTrue(saw("Bob <- action bar: You are frozen. Do not log out."));
    }

    @Test
    void frozenCommandRules() {
        YaStaffModePlugin plugin = (YaStaffModePlugin) server.getPlugins().get(0);
        // Text without a leading slash passes. The MSG line shows that case and a prefix such as
        // Essentials: are ignored.
        assertTrue(plugin.freezeManager().isCommandAllowedWhileFrozen("hello"));
        assertTrue(plugin.freezeManager().isCommandAllowedWhileFrozen("/Essentials:MSG staff hi"));
        assertFalse(plugin.freezeManager().isCommandAllowedWhileFrozen("/tell staff hi"));
        // The config is changed in memory with no reload. An entry written /tell/ still allows
        // /tell, while an empty list blocks /msg.
        plugin.getConfig().set("freeze.allowed-commands", List.of("/tell/"));
        assertTrue(plugin.freezeManager().isCommandAllowedWhileFrozen("/tell staff hi"));
        plugin.getConfig().set("freeze.allowed-commands", List.of());
        assertFalse(plugin.freezeManager().isCommandAllowedWhileFrozen("/msg staff hi"));
    }

    @Test
    void silentContainerSizeIsWholeRowsWithinMaxSize() throws IOException {
        run("chest 2 64 2", "Alice /staffmode", "Alice hold 2");
        // Each pair is a max-size and the expected size: 20 rounds down to 18, 3 rises to one row
        // of 9, and 100 stops at the chest's 27.
        for (int[] maxAndSize : new int[][] {{20, 18}, {3, 9}, {100, 27}}) {
            configure("silent-containers.max-size", maxAndSize[0]);
            run("Alice use 2 64 2");
            assertEquals(maxAndSize[1], player("Alice").getOpenInventory().getSize());
        }
    }

    @Test
    void staffItemSlotsAreClampedAndBadMaterialsBecomeStone() throws IOException {
        // Slot 0 puts the chest item in slot 0. AIR and a name with no Material both become STONE
        // in slots 2 and 4.
        configure("items.chest.slot", 0);
        configure("items.paper.material", "AIR");
        configure("items.diamond.material", "NOT_A_THING");
        run("Alice /staffmode");
        PlayerInventory inventory = player("Alice").getInventory();
        assertEquals(Material.CHEST, inventory.getItem(0).getType());
        assertEquals(Material.STONE, inventory.getItem(2).getType());
        assertEquals(Material.STONE, inventory.getItem(4).getType());
    }

    @Test
    void aSnapshotThatCannotBeRestoredIsKept() throws Exception {
        String gameMode = "staff-snapshots." + player("Alice").getUniqueId() + ".gamemode";
        run("Alice /staffmode");
        server.stop();
        // FLYING is no GameMode constant, so the restore fails, and the test expects the error
        // message with the snapshot kept.
        edit("data.yml", gameMode, "FLYING");
        start();
        run("tick 2", "Alice /staffmode");
        assertTrue(saw("Alice <- Your inventory could not be saved or restored"));
        assertNotNull(snapshot());
    }

    @Test
    void aSnapshotThatCannotBeSavedLeavesThePlayerAsTheyWere() {
        // A directory named data.yml makes every write of that file fail. Both toggles then report
        // the save error, and Alice keeps survival mode and her diamond.
        assertTrue(file("data.yml").mkdirs());
        run("Alice give DIAMOND", "Alice /staffmode", "Alice /staffmode");
        assertEquals(2, server.log.stream().filter(line -> line.startsWith("Alice <- Your inventory could not be saved")).count());
        assertEquals(GameMode.SURVIVAL, player("Alice").getGameMode());
        assertEquals(Material.DIAMOND, player("Alice").getInventory().getItem(0).getType());
    }
}
