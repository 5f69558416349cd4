/*
 * Lets a player with an empty main hand right-click a restrained player to lift them as a
 * passenger, and lowers them again when the carrier starts sneaking. The carrying map links each
 * carrier's UUID to the carried player's UUID, and onDismount cancels any dismount of that pair
 * unless allowDismount is true for the carried player. Each path that ends a carry (sneak, carrier
 * quit or death, stopCarrying, stopIfCarried) sets that flag before removePassenger and clears it
 * afterwards, so the dismount caused by that removal is let through. RestraintsManager calls
 * stopIfCarried when a player is freed.
 */
package me.yourname.corpse.restraints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class CarryListener implements Listener {

    private final RestraintsManager manager;

    /**
     * Key is the carrier's UUID and value the carried player's; onCarry refuses a carrier already
     * present, so each carrier holds at most one player.
     */
    private final Map<UUID, UUID> carrying = new HashMap<>();

    /**
     * Keyed by carried player; false while the carry is locked, true only around a deliberate
     * removePassenger call.
     */
    private final Map<UUID, Boolean> allowDismount = new HashMap<>();

    public CarryListener(RestraintsManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onCarry(PlayerInteractEntityEvent e) {

        if (!(e.getRightClicked() instanceof Player target)) return;

        Player carrier = e.getPlayer();
        // Only an empty main hand starts a carry, so a right-click holding handcuffs, a lead or
        // shears does not also lift the target.
        if (carrier.getInventory().getItemInMainHand().getType() != Material.AIR) return;

        if (carrier.equals(target)) return;

        if (carrying.containsKey(carrier.getUniqueId())) return;

        // carry ONLY restrained players
        if (!manager.isRestrained(target)) return;

        carrier.addPassenger(target);

        carrying.put(carrier.getUniqueId(), target.getUniqueId());
        // Stored as false so onDismount blocks the carried player from getting off on their own.
        allowDismount.put(target.getUniqueId(), false);

        carrier.sendMessage("§aYou have raised the player.");
        target.sendMessage("§eThey are carrying you.");
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent e) {

        // Only pressing sneak lowers the player; releasing the key fires the event again with
        // isSneaking false and is ignored.
        if (!e.isSneaking()) return;

        Player carrier = e.getPlayer();

        UUID carriedId = carrying.get(carrier.getUniqueId());
        if (carriedId == null) return;

        Player carried = carrier.getServer().getPlayer(carriedId);
        if (carried == null) return;

        // The flag must be true before removePassenger, otherwise onDismount would cancel the very
        // removal this method asks for.
        allowDismount.put(carried.getUniqueId(), true);

        carrier.removePassenger(carried);

        carrying.remove(carrier.getUniqueId());
        allowDismount.remove(carried.getUniqueId());

        carrier.sendMessage("§aYou have lowered the player.");
        carried.sendMessage("§eYou have been let down.");
    }

    @EventHandler
    public void onDismount(EntityDismountEvent e) {

        if (!(e.getEntity() instanceof Player carried)) return;

        if (!(e.getDismounted() instanceof Player carrier)) return;

        UUID expected = carrying.get(carrier.getUniqueId());
        if (expected == null) return;

        if (!expected.equals(carried.getUniqueId())) return;

        // if dismount allowed — skip cancel
        if (allowDismount.getOrDefault(carried.getUniqueId(), false)) {
            return;
        }

        e.setCancelled(true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Only the quitting player's role as a carrier is handled here.
        stopCarrying(e.getPlayer());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        stopCarrying(e.getEntity());
    }

    public void stopCarrying(Player carrier) {

        // remove returns the carried UUID, so the entry is dropped even when the carried player is
        // offline and nothing further happens.
        UUID carriedId = carrying.remove(carrier.getUniqueId());
        if (carriedId == null) return;

        Player carried = carrier.getServer().getPlayer(carriedId);

        if (carried != null) {

            allowDismount.put(carried.getUniqueId(), true);

            carrier.removePassenger(carried);

            allowDismount.remove(carried.getUniqueId());
        }
    }

    public void stopIfCarried(Player target) {

        // The map is keyed by carrier, so every entry is scanned; each entry whose value is the
        // target is removed, even when its carrier is offline.
        carrying.entrySet().removeIf(entry -> {

            if (!entry.getValue().equals(target.getUniqueId())) return false;

            Player carrier = target.getServer().getPlayer(entry.getKey());

            if (carrier != null) {

                allowDismount.put(target.getUniqueId(), true);

                carrier.removePassenger(target);

                allowDismount.remove(target.getUniqueId());
            }

            return true;
        });
    }
}
