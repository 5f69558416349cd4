/*
 * Cancels any entity targeting an armor stand, which covers corpse stands and every other armor
 * stand alike.
 */
package me.yourname.corpse.listener;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

public class MobTargetListener implements Listener {

    @EventHandler
    public void onTarget(EntityTargetEvent e) {

        if (e.getTarget() instanceof ArmorStand) {
            e.setCancelled(true);
        }

    }

}
