// Stand-in for Paper's API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public interface Entity {

    int getEntityId();

    UUID getUniqueId();

    Server getServer();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    boolean isDead();

    void remove();

    PersistentDataContainer getPersistentDataContainer();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    boolean hasGravity();

    void setGravity(boolean gravity);

    boolean isGlowing();

    void setGlowing(boolean flag);

    Entity getVehicle();

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);
}
