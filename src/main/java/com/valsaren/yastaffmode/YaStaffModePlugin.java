/*
 * Bukkit plugin entry point that builds the managers during enable, wires five commands and one
 * event listener to them, and starts a repeating task that refreshes action bars for frozen and
 * staff-mode players. Construction order matters because later managers, the commands and the
 * listener receive references to earlier ones, so each must exist before it is passed on. Manager
 * instances live in fields and are exposed through accessors, which is how other code such as the
 * listener reaches the shared data manager. On disable, the data manager is asked to save its
 * data.
 */
package com.valsaren.yastaffmode;

import com.valsaren.yastaffmode.commands.FreezeCommand;
import com.valsaren.yastaffmode.commands.MainCommand;
import com.valsaren.yastaffmode.commands.RtppCommand;
import com.valsaren.yastaffmode.commands.StaffModeCommand;
import com.valsaren.yastaffmode.commands.VanishCommand;
import com.valsaren.yastaffmode.data.DataManager;
import com.valsaren.yastaffmode.listeners.PlayerListener;
import com.valsaren.yastaffmode.managers.FreezeManager;
import com.valsaren.yastaffmode.managers.RtppManager;
import com.valsaren.yastaffmode.managers.StaffItemManager;
import com.valsaren.yastaffmode.managers.StaffModeManager;
import com.valsaren.yastaffmode.managers.VanishManager;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class YaStaffModePlugin extends JavaPlugin {

    private DataManager dataManager;
    private StaffItemManager staffItemManager;
    private VanishManager vanishManager;
    private StaffModeManager staffModeManager;
    private FreezeManager freezeManager;
    private RtppManager rtppManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists yet, so every later getConfig
        // read sees the default file on first start.
        saveDefaultConfig();
        dataManager = new DataManager(this);
        staffItemManager = new StaffItemManager(this);
        vanishManager = new VanishManager(this);
        // StaffModeManager is given the data, item and vanish managers, so those three must be
        // assigned first or it would receive null.
        staffModeManager = new StaffModeManager(this, dataManager, staffItemManager, vanishManager);
        freezeManager = new FreezeManager(this);
        // RtppManager depends on the staff-mode and vanish managers, which is why it is created
        // last.
        rtppManager = new RtppManager(this, staffModeManager, vanishManager);

        // Commands and the listener are wired only after every manager field is set, because each
        // of them captures manager references at construction.
        registerCommands();
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this, staffModeManager, staffItemManager, vanishManager, freezeManager, rtppManager), this);
        // Runs on the main server thread, first after 20 ticks (about one second) and then every
        // 40 ticks (about two seconds).
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            freezeManager.sendFrozenActionBars();
            staffModeManager.sendStaffActionBars();
        }, 20L, 40L);

        getLogger().info("YaStaffMode enabled.");
    }

    @Override
    public void onDisable() {
        // The null check covers a failed enable in which dataManager was never assigned, because
        // Bukkit still calls onDisable then.
        if (dataManager != null) dataManager.saveData();
        getLogger().info("YaStaffMode disabled.");
    }

    private void registerCommands() {
        StaffModeCommand staffModeCommand = new StaffModeCommand(this, staffModeManager);
        command("staffmode").setExecutor(staffModeCommand);
        command("staffmode").setTabCompleter(staffModeCommand);

        FreezeCommand freezeCommand = new FreezeCommand(this, freezeManager);
        command("freeze").setExecutor(freezeCommand);
        command("freeze").setTabCompleter(freezeCommand);

        VanishCommand vanishCommand = new VanishCommand(this, vanishManager);
        command("vanish").setExecutor(vanishCommand);
        command("vanish").setTabCompleter(vanishCommand);

        RtppCommand rtppCommand = new RtppCommand(this, rtppManager);
        command("rtpp").setExecutor(rtppCommand);
        command("rtpp").setTabCompleter(rtppCommand);

        MainCommand mainCommand = new MainCommand(this, staffModeManager, vanishManager);
        command("yastaffmode").setExecutor(mainCommand);
        command("yastaffmode").setTabCompleter(mainCommand);
    }

    /**
     * getCommand returns null when plugin.yml lacks the entry, so this fails at startup with the
     * missing command name instead of a bare NullPointerException later.
     */
    private PluginCommand command(String name) {
        return Objects.requireNonNull(getCommand(name), "Command not found in plugin.yml: " + name);
    }

    /**
     * Read from the config on every call, falling back to "yastaffmode" when settings.permission
     * is absent.
     */
    public String permission() {
        return getConfig().getString("settings.permission", "yastaffmode");
    }

    public DataManager dataManager() { return dataManager; }
    public StaffItemManager staffItemManager() { return staffItemManager; }
    public StaffModeManager staffModeManager() { return staffModeManager; }
    public FreezeManager freezeManager() { return freezeManager; }
    public VanishManager vanishManager() { return vanishManager; }
    public RtppManager rtppManager() { return rtppManager; }
}
