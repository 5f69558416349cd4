package me.yourname.corpse.listener;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.potion.PotionEffectType;

public class SpectatorFixJoinListener implements Listener {

    // A player who quit while dead can no longer be revived: let them out of spectator mode
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        Player p = e.getPlayer();

        if (p.getGameMode() != GameMode.SPECTATOR) return;

        p.removePotionEffect(PotionEffectType.BLINDNESS);
        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(20);
        p.setFoodLevel(20);

        if (p.getRespawnLocation() != null) p.teleport(p.getRespawnLocation());
        else p.teleport(p.getWorld().getSpawnLocation());
    }
}
