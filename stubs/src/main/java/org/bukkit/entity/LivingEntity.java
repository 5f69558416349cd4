// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {

    void setInvisible(boolean invisible);

    void setCollidable(boolean collidable);

    double getHealth();

    void setHealth(double health);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    boolean isLeashed();

    boolean setLeashHolder(Entity holder);
}
