/*
 * Keeps a dead player who is still waiting for revival in place as a spectator, and lets them
 * choose permanent death by holding sneak. Both handlers act only while the player owns a corpse
 * that is not finally dead and is in spectator mode. Pressing sneak starts a repeating task that
 * counts held time in sneakTicks and calls forceFinalDeath once the threshold is reached.
 * Releasing sneak, losing the corpse, or a final death ends the count.
 */
package me.yourname.corpse.listener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.yourname.corpse.corpse.Corpse;
import me.yourname.corpse.corpse.CorpseManager;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DeathStateListener implements Listener {

    private final JavaPlugin plugin;
    private final CorpseManager corpseManager;

    /**
     * Three seconds expressed in ticks; the counter grows by 20 on each run, so it reaches this
     * value on the third run.
     */
    private static final int HOLD_TICKS_REQUIRED = 20 * 3;

    /**
     * Held ticks per player; an entry is set to 0 on each press and removed on release, when the
     * task stops itself, or at final death.
     */
    private final Map<UUID, Integer> sneakTicks = new HashMap<>();

    // one hold countdown a player: a new press stops the one before
    private final Map<UUID, BukkitTask> sneakTasks = new HashMap<>();

    public DeathStateListener(JavaPlugin plugin,
                              CorpseManager corpseManager) {
        this.plugin = plugin;
        this.corpseManager = corpseManager;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {

        Player p = e.getPlayer();

        Corpse corpse = corpseManager.getByOwner(p.getUniqueId());

        if (corpse == null) return;

        if (corpse.deadFinally) return;

        if (p.getGameMode() != GameMode.SPECTATOR) return;

        // A dead spectator may look around but not leave the current block
        if (!e.getFrom().getBlock().equals(
                e.getTo().getBlock())) {

            // Putting the player back at the origin also restores that position's view angles; it
            // only happens when a block boundary is crossed, so moves within one block go through.
            e.setTo(e.getFrom());

        }
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent e) {

        Player p = e.getPlayer();

        Corpse corpse = corpseManager.getByOwner(p.getUniqueId());

        if (corpse == null) return;

        if (corpse.deadFinally) return;

        if (p.getGameMode() != GameMode.SPECTATOR) return;

        if (e.isSneaking()) {

            sneakTicks.put(p.getUniqueId(), 0);

            // Blindness is reapplied only when it has worn off, so an active effect is not
            // restarted.
            if (!p.hasPotionEffect(PotionEffectType.BLINDNESS)) {
                p.addPotionEffect(
                        new PotionEffect(
                                PotionEffectType.BLINDNESS,
                                20 * 60,
                                1,
                                false,
                                false
                        )
                );
            }

            // With delay 0 and period 20 the task runs at once and then every second, so the count
            // reaches 20, 40 and 60 on runs at ticks 0, 20 and 40, and final death fires about two
            // seconds after the press.
            BukkitTask previous = sneakTasks.put(p.getUniqueId(), new BukkitRunnable() {
                @Override
                public void run() {

                    Corpse current =
                            corpseManager.getByOwner(p.getUniqueId());

                    // The task ends itself on its next run once the player has let go, so a
                    // release needs no cancel of its own.
                    if (current == null
                            || current.deadFinally
                            || !p.isSneaking()) {

                        sneakTicks.remove(p.getUniqueId());
                        cancel();
                        return;
                    }

                    int ticks =
                            sneakTicks.getOrDefault(p.getUniqueId(), 0);

                    ticks += 20;
                    sneakTicks.put(p.getUniqueId(), ticks);

                    p.sendActionBar(
                            "Hold §eSHIFT §4 for permanent death §7(" +
                                    (ticks / 20) +
                                    "/" +
                                    (HOLD_TICKS_REQUIRED / 20) +
                                    " sec)"
                    );

                    if (ticks >= HOLD_TICKS_REQUIRED) {

                        sneakTicks.remove(p.getUniqueId());

                        corpseManager.forceFinalDeath(
                                p.getUniqueId()
                        );

                        cancel();
                    }

                }
            }.runTaskTimer(plugin, 0L, 20L));

            // The old countdown is cancelled after the new one is stored, so two quick presses
            // never leave two tasks adding to the same shared entry.
            if (previous != null) previous.cancel();

        } else {
            sneakTicks.remove(p.getUniqueId());
        }

    }
}
