/*
 * Lets a player holding shears free a restrained target. If the target is leashed the click only
 * removes the leash; otherwise a repeating task starts one second later and runs once per second.
 * Each run checks that both players are online, the target is still restrained, the cutter still
 * holds shears and the target hasn't left the starting block; any failure stops the cut. On the
 * third passing run the target is released and the handcuffs are handed back, while startRelease
 * and cancelRelease keep one cut per target at a time.
 */
package me.yourname.corpse.restraints;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ScissorsListener implements Listener {

    private final JavaPlugin plugin;
    private final RestraintsManager manager;

    public ScissorsListener(JavaPlugin plugin, RestraintsManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onCut(PlayerInteractEntityEvent e) {

        if (!(e.getRightClicked() instanceof Player target)) return;

        Player cutter = e.getPlayer();

        if (cutter.getInventory().getItemInMainHand().getType() != Material.SHEARS) return;

        if (!manager.isRestrained(target)) return;

        // --- leash cut ---
        if (target.isLeashed()) {
            // A leashed target takes two clicks: this one drops the leash, a later one starts the
            // cut.
            target.setLeashHolder(null);
            cutter.sendMessage("§aThe leash is removed.");
            return;
        }

        // False when a cut is already running on this target, so no second task starts.
        if (!manager.startRelease(target)) return;

        // Block coordinates, so moving within the same block does not interrupt the cut, but
        // leaving it does.
        Location startBlock = target.getLocation().getBlock().getLocation();

        new BukkitRunnable() {

            // Field of the task object, so the count survives between runs.
            int seconds = 0;

            @Override
            public void run() {

                if (!cutter.isOnline() || !target.isOnline() || !manager.isRestrained(target)) {
                    manager.cancelRelease(target);
                    cancel();
                    return;
                }

                if (cutter.getInventory().getItemInMainHand().getType() != Material.SHEARS) {
                    manager.cancelRelease(target);
                    cancel();
                    return;
                }

                if (!target.getLocation().getBlock().getLocation().equals(startBlock)) {
                    manager.cancelRelease(target);
                    cancel();
                    return;
                }

                seconds++;

                // With a 20-tick delay and period, the first run comes about one second after the
                // click and seconds reaches 3 on the third run, about three seconds in.
                if (seconds >= 3) {
                    // освобождение
                    manager.release(target);

                    ItemStack cuffs = HandcuffsItem.create();

                    // addItem returns the leftovers, so the cutter gets the cuffs if they fit;
                    // otherwise the target is tried, and only if both are full is the item dropped
                    // at the target's feet.
                    if (!cutter.getInventory().addItem(cuffs).isEmpty() && !target.getInventory().addItem(cuffs).isEmpty()) {
                        target.getWorld().dropItemNaturally(target.getLocation(), cuffs);
                    }
                    cutter.sendMessage("§aThe handcuffs are removed.");
                    cancel();
                }
            }

            @Override
            public synchronized void cancel() throws IllegalStateException {
                super.cancel();
                manager.cancelRelease(target);
            }
        }.runTaskTimer(plugin, 20L, 20L);

    }
}
