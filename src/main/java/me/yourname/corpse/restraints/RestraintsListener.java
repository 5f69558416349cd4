/*
 * Puts handcuffs on a player on right-click and blocks what a restrained player may do: their
 * block and air interactions, block breaking and direct attacks are cancelled. Handcuffs can't be
 * placed as blocks. On death the player is released at the lowest priority, and a used totem opens
 * a short window in which the survivor can be cuffed.
 */
package me.yourname.corpse.restraints;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class RestraintsListener implements Listener {

    private final RestraintsManager manager;

    public RestraintsListener(RestraintsManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onUse(PlayerInteractEntityEvent e) {

        if (!(e.getRightClicked() instanceof Player target)) return;

        ItemStack hand = e.getPlayer().getInventory().getItemInMainHand();

        // Recognised by the item's tag, so a plain chain does nothing.
        if (!HandcuffsItem.isHandcuffs(hand)) return;

        if (manager.isRestrained(target)) return;

        // check vulnerability
        if (!manager.canBeRestrained(target)) return;

        // Reached only for a target that is not yet restrained and that canBeRestrained accepts:
        // recently saved by a totem or revived, or, when configured, without armour at low health.
        manager.restrain(target);

        // One cuff from the held stack is used up per restraint.
        hand.setAmount(hand.getAmount() - 1);

        // Cancelled so the click has no further effect on the target.
        e.setCancelled(true);
    }

    // запрет взаимодействий

    @EventHandler
    public void interact(PlayerInteractEvent e) {

        // Covers clicks on blocks and in the air; clicks on entities arrive as
        // PlayerInteractEntityEvent instead.
        if (manager.isRestrained(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void breakBlock(BlockBreakEvent e) {

        if (manager.isRestrained(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void attack(EntityDamageByEntityEvent e) {

        // Only damage whose damager is the player itself is checked; a projectile counts as its
        // own damager.
        if (e.getDamager() instanceof Player p) {

            if (manager.isRestrained(p)) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {

        // Handcuffs are made of chain, a placeable block; this keeps them an item.
        if (HandcuffsItem.isHandcuffs(e.getItemInHand())) {
            e.setCancelled(true);
        }
    }

    // before DeathListener builds the corpse, so the handcuffs lie in it
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent e) {
        // releaseOnDeath also puts a fresh pair into the dying player's inventory.
        manager.releaseOnDeath(e.getEntity());
    }

    // the server fires it cancelled when no totem is held
    @EventHandler(ignoreCancelled = true)
    public void onTotem(EntityResurrectEvent e) {

        if (e.getEntity() instanceof Player p) {
            // Gives the player a ten-second window in which canBeRestrained returns true.
            manager.markTotemSaved(p);
        }
    }

}
