// Stand-in for the Paper API: only what YaStaffMode calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper server, not a game: it loads plug-ins by their plugin.yml, runs their commands, events and
 * tasks, and lets a person play the host's part from the console, one action a line (the README lists them).
 */
public final class Server {
    /** Every line printed, colour codes left out. */
    public final List<String> log = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final World world = new World("world");
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        @Override public void sendMessage(String message) { print(message); }
        @Override public boolean hasPermission(String permission) { return true; }
    };

    /** Loads the plug-in that each class loader's plugin.yml names, with its data folder in folder/plugins, and enables them. */
    public Server(File folder, ClassLoader... loaders) throws Exception {
        Bukkit.setServer(this);
        for (ClassLoader loader : loaders) {
            Map<?, ?> description;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            print("Loading " + name + " v" + description.get("version"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, new File(folder, "plugins/" + name));
            if (description.get("commands") instanceof Map<?, ?> declared) declared.forEach((key, value) -> {
                Map<?, ?> info = value instanceof Map<?, ?> map ? map : Map.of();
                Object usage = info.get("usage");
                PluginCommand command = new PluginCommand(key.toString(), usage == null ? "/<command>" : usage.toString());
                commands.put(key.toString(), command);
                if (info.get("aliases") instanceof List<?> aliases) aliases.forEach(alias -> commands.put(alias.toString(), command));
            });
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) plugin.onEnable();
    }

    /** Starts with the plug-in jars in ./plugins and plays the console's lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, file) -> file.endsWith(".jar"));
        List<ClassLoader> loaders = new ArrayList<>();
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        Server server = new Server(new File("."), loaders.toArray(new ClassLoader[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException exception) {
                server.print("Could not run \"" + line + "\": " + exception);
            }
        }
        server.stop();
    }

    public void stop() {
        print("Stopping the server");
        // Plug-ins are disabled in load order here. Bukkit's plugin manager disables them in
        // reverse order and also cancels their tasks and unregisters their listeners, which this
        // method does not do.
        for (JavaPlugin plugin : plugins) plugin.onDisable();
    }

    /** Prints a line to the console, colour codes left out. */
    public void print(String line) {
        // Colour codes are stripped here before printing and logging, so messages from plug-ins
        // are compared as plain text.
        line = line.replaceAll("§.", "");
        System.out.println(line);
        log.add(line);
    }

    public List<JavaPlugin> getPlugins() { return plugins; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public Collection<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }

    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches here. Bukkit's getPlayer also falls back to
        // an online player whose name starts with the given text, so a lookup that succeeds on a
        // real server can give null here.
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    /** To every online player and the console. */
    public void broadcastMessage(String message) {
        // Every online player gets the message here and nothing is returned. Bukkit's
        // broadcastMessage returns the number of recipients and only reaches players who hold the
        // bukkit.broadcast.user permission.
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        print(message);
    }

    /** Runs a command line without its slash; an unknown command is reported to the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.trim().split(" +");
        // Only the bare name or a plugin.yml alias is looked up, and no permission is checked
        // before the executor runs. Bukkit also accepts labels with a plug-in prefix, such as
        // plugin:name, and refuses a sender who lacks the command's declared permission.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** Plays one console line and prints whether it went through or was cancelled. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        boolean done = switch (words[0]) {
            case "" -> true;
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> quit(player(words[1]));
            case "chest" -> chest(words);
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) scheduler.tick();
                yield true;
            }
            default -> words[0].startsWith("/") ? dispatchCommand(console, line.trim().substring(1)) : act(player(words[0]), words, line.trim());
        };
        if (!words[0].isEmpty()) print(done ? "> went through" : "> cancelled");
        return done;
    }

    private boolean join(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name, new Location(world, 0, 64, 0, 0, 0)));
        if (player.isOnline()) return false;
        player.setOp(op);
        player.setOnline(true);
        PlayerJoinEvent event = pluginManager.callEvent(new PlayerJoinEvent(player, "§e" + player.getName() + " joined the game"));
        if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
        return true;
    }

    private boolean quit(Player player) {
        PlayerQuitEvent event = pluginManager.callEvent(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game"));
        player.setOnline(false);
        if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
        return true;
    }

    private boolean chest(String[] words) {
        Block block = block(words, 1);
        block.setType(Material.CHEST);
        Inventory chest = ((InventoryHolder) block.getState()).getInventory();
        for (int i = 4; i < words.length; i++) {
            String[] item = words[i].split("x");
            chest.setItem(i - 4, new ItemStack(material(item[0]), item.length > 1 ? Integer.parseInt(item[1]) : 1));
        }
        return true;
    }

    private boolean act(Player player, String[] words, String line) {
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        if (words[1].startsWith("/")) {
            PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, line.substring(line.indexOf('/'))));
            return !event.isCancelled() && then(() -> dispatchCommand(player, event.getMessage().substring(1)));
        }
        return switch (words[1]) {
            case "tab" -> {
                PluginCommand command = commands.get(words[2]);
                String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[] {""};
                print("completions: " + (command == null ? List.of() : command.tabComplete(player, words[2], args)));
                yield true;
            }
            case "give" -> give(inventory, new ItemStack(material(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "hold" -> then(() -> inventory.setHeldItemSlot(Integer.parseInt(words[2]) - 1));
            case "inv" -> then(() -> print(player.getName() + ": " + player.getGameMode() + (player.getAllowFlight() ? ", may fly" : "")
                    + (player.isFlying() ? ", flying" : "") + ", level " + player.getLevel() + ", exp " + player.getExp()
                    + ", holding slot " + (inventory.getHeldItemSlot() + 1) + ", " + inventory));
            case "move" -> {
                PlayerMoveEvent event = pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), location(player, words)));
                if (!event.isCancelled()) player.setLocation(event.getTo());
                print(player.getName() + " is at " + player.getLocation());
                yield !event.isCancelled();
            }
            case "tp" -> player.teleport(location(player, words));
            case "use" -> use(player, words, held);
            case "break" -> fire(new BlockBreakEvent(player)) && then(() -> block(words, 2).setType(Material.AIR));
            case "place" -> held != null && fire(new BlockPlaceEvent(player)) && then(() -> block(words, 2).setType(held.getType()));
            case "drop" -> held != null && fire(new PlayerDropItemEvent(player)) && then(() -> inventory.setItem(inventory.getHeldItemSlot(), null));
            case "pickup" -> fire(new EntityPickupItemEvent(player)) && give(inventory, new ItemStack(material(words[2])));
            case "click" -> {
                Inventory open = player.getOpenInventory();
                boolean creative = open == inventory && player.getGameMode() == GameMode.CREATIVE;
                yield fire(creative ? new InventoryCreativeEvent(player) : new InventoryClickEvent(player))
                        && then(() -> open.setItem(Integer.parseInt(words[2]), null));
            }
            case "drag" -> fire(new InventoryDragEvent(player));
            case "swap" -> fire(new PlayerSwapHandItemsEvent(player)) && then(() -> {
                inventory.setItem(inventory.getHeldItemSlot(), inventory.getItem(40));
                inventory.setItem(40, held);
            });
            case "armorstand" -> fire(new PlayerArmorStandManipulateEvent(player, new Entity(player.getLocation())));
            case "hit" -> fire(new EntityDamageByEntityEvent(player, player(words[2])));
            case "shoot" -> fire(new EntityDamageByEntityEvent(new Projectile(player), player(words[2])));
            case "hurt" -> fire(new EntityDamageEvent(player));
            case "gamemode" -> {
                GameMode mode = GameMode.valueOf(words[2].toUpperCase(Locale.ROOT));
                player.setGameMode(mode);
                yield player.getGameMode() == mode;
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        };
    }

    /** Right-click: a player, a block (an unprotected chest opens), or the air, which fires already cancelled. */
    private boolean use(Player player, String[] words, ItemStack held) {
        if (words.length == 3) return fire(new PlayerInteractEntityEvent(player, player(words[2])));
        if (words.length < 5) {
            PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, null);
            event.setCancelled(true);
            return fire(event);
        }
        Block block = block(words, 2);
        return fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held, block)) && then(() -> {
            if (block.getState() instanceof InventoryHolder holder) player.openInventory(holder.getInventory());
        });
    }

    private boolean fire(Event event) { return !pluginManager.callEvent(event).isCancelled(); }

    private static boolean then(Runnable effect) {
        effect.run();
        return true;
    }

    private boolean give(Inventory inventory, ItemStack item) {
        int slot = inventory.firstEmpty();
        return slot >= 0 && then(() -> inventory.setItem(slot, item));
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("unknown material " + name);
        return material;
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private Location location(Player player, String[] words) {
        Location at = player.getLocation();
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                words.length > 5 ? Float.parseFloat(words[5]) : at.getYaw(), words.length > 6 ? Float.parseFloat(words[6]) : at.getPitch());
    }
}
