/*
 * Cancels a right-click on a player made with a lead in the main hand whenever that player is not
 * restrained. Clicks on restrained players are left uncancelled for other handling.
 */
package me.yourname.corpse.restraints;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class LeashListener implements Listener {

    private final RestraintsManager manager;

    public LeashListener(RestraintsManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onLeashAttempt(PlayerInteractEntityEvent e) {

        if (!(e.getRightClicked() instanceof Player target)) return;

        ItemStack hand = e.getPlayer().getInventory().getItemInMainHand();

        if (hand.getType() != Material.LEAD) return;

        // если игрок НЕ связан — нельзя вязать
        if (!manager.isRestrained(target)) {
            e.setCancelled(true);
        }
    }
}
