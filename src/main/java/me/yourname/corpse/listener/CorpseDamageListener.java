/*
 * Lets a player loot a corpse by right-clicking its armor stand, but only once the corpse is
 * finally dead: every non-null stored item is dropped at the stand, and the corpse and stand are
 * then removed through the manager.
 */
package me.yourname.corpse.listener;

import me.yourname.corpse.corpse.Corpse;
import me.yourname.corpse.corpse.CorpseManager;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;

public class CorpseDamageListener implements Listener {

    private final CorpseManager manager;

    public CorpseDamageListener(CorpseManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent e) {

        if (!(e.getRightClicked() instanceof ArmorStand stand)) return;

        Corpse corpse = manager.getByStand(stand.getUniqueId());

        if (corpse == null) return;

        // Bodies still in the revive window are left alone, so the event is not cancelled and
        // their items stay stored.
        if (!corpse.deadFinally) return;

        // Cancelling stops the default armor stand interaction from running alongside the search.
        e.setCancelled(true);

        for (ItemStack it : corpse.inventory) {
            if (it != null)
                stand.getWorld().dropItemNaturally(stand.getLocation(), it);
        }

        manager.removeCorpse(corpse, stand);

        e.getPlayer().sendMessage("§6You searched the body.");
    }
}
