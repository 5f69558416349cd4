// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface ArmorStand extends LivingEntity {

    EntityEquipment getEquipment();

    boolean isVisible();

    void setMarker(boolean marker);
}
