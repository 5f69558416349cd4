/*
 * On every player death, stops the normal item and experience drop, hands the player to the corpse
 * manager, then turns them into a blinded spectator.
 */
package me.yourname.corpse.listener;

import me.yourname.corpse.corpse.CorpseManager;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DeathListener implements Listener {

    private final CorpseManager manager;

    public DeathListener(CorpseManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {

        // Drops are cleared and experience is zeroed so nothing lands on the ground at the death
        // spot.
        e.getDrops().clear();
        e.setDroppedExp(0);

        Player player = e.getEntity();

        manager.createCorpse(player);

        player.setGameMode(GameMode.SPECTATOR);

        // 20 * 60 ticks is 60 seconds at 20 ticks a second; amplifier 1 is level II, and the two
        // false flags make the effect non-ambient with no particles.
        player.addPotionEffect(
                new PotionEffect(
                        PotionEffectType.BLINDNESS,
                        20 * 60,
                        1,
                        false,
                        false
                )
        );

    }

}
