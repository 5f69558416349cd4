// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, OfflinePlayer, CommandSender {

    boolean isOnline();

    PlayerInventory getInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void setFoodLevel(int value);

    boolean isSneaking();

    void setSneaking(boolean sneak);

    Location getRespawnLocation();

    void setRespawnLocation(Location location, boolean force);

    void sendActionBar(String message);

    void playSound(Location location, String sound, float volume, float pitch);
}
