/*
 * Boots a corpse-and-restraints plugin. On enable it writes the default config if it is missing
 * and builds one CorpseManager and one RestraintsManager. Those same two instances go to every
 * listener and to the jail command, so all of them read and change shared state. Listeners are
 * registered with the server here, a handcuffs crafting recipe is added, and /jail is bound when
 * plugin.yml declares it. On disable only the corpse manager is shut down.
 */
package me.yourname.corpse;

import me.yourname.corpse.commands.JailCommand;
import me.yourname.corpse.corpse.CorpseManager;
import me.yourname.corpse.listener.CorpseDamageListener;
import me.yourname.corpse.listener.DeathListener;
import me.yourname.corpse.listener.DeathStateListener;
import me.yourname.corpse.listener.MobTargetListener;
import me.yourname.corpse.listener.QuitListener;
import me.yourname.corpse.listener.SpectatorFixJoinListener;
import me.yourname.corpse.restraints.CarryListener;
import me.yourname.corpse.restraints.HandcuffsItem;
import me.yourname.corpse.restraints.LeashListener;
import me.yourname.corpse.restraints.RestraintsListener;
import me.yourname.corpse.restraints.RestraintsManager;
import me.yourname.corpse.restraints.ScissorsListener;
import me.yourname.corpse.revive.TotemReviveListener;

import org.bukkit.plugin.java.JavaPlugin;

public class CorpsePlugin extends JavaPlugin {

    private CorpseManager corpseManager;
    private RestraintsManager restraintsManager;

    @Override
    public void onEnable() {

        saveDefaultConfig();

        // Both managers must exist before any listener below is built, since each listener keeps
        // the reference it is given in its constructor.
        corpseManager = new CorpseManager(this);
        restraintsManager = new RestraintsManager(this);

        getServer().getPluginManager()
                .registerEvents(new DeathListener(corpseManager), this);

        getServer().getPluginManager()
                .registerEvents(new DeathStateListener(this, corpseManager), this);

        getServer().getPluginManager()
                .registerEvents(new QuitListener(corpseManager), this);

        getServer().getPluginManager()
                .registerEvents(new MobTargetListener(), this);

        getServer().getPluginManager()
                .registerEvents(new CorpseDamageListener(corpseManager), this);

        getServer().getPluginManager()
                .registerEvents(new SpectatorFixJoinListener(), this);

        getServer().getPluginManager()
                .registerEvents(new TotemReviveListener(this, corpseManager, restraintsManager), this);

        getServer().getPluginManager()
                .registerEvents(new RestraintsListener(restraintsManager), this);

        getServer().getPluginManager()
                .registerEvents(new LeashListener(restraintsManager), this);

        getServer().getPluginManager()
                .registerEvents(new ScissorsListener(this, restraintsManager), this);

        // The carry listener is built once, and that one instance is both given to the restraints
        // manager and registered for events, so the manager and the event system work on the same
        // object.
        CarryListener carryListener = new CarryListener(restraintsManager);
        restraintsManager.setCarryListener(carryListener);

        getServer().getPluginManager()
                .registerEvents(carryListener, this);

        HandcuffsItem.registerRecipe(this);

        // getCommand returns null for a command not declared in plugin.yml; in that case the
        // plugin still enables, only without /jail.
        if (getCommand("jail") != null) {
            getCommand("jail").setExecutor(new JailCommand(restraintsManager));
        } else {
            getLogger().severe("The /jail command is not registered in plugin.yml!");
        }

    }

    @Override
    public void onDisable() {

        // The null check covers an enable that failed before the manager was assigned.
        if (corpseManager != null) {
            corpseManager.shutdown();
        }

    }
}
