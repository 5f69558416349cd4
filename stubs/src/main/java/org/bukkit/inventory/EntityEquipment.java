// Stand-in for Paper's API.
package org.bukkit.inventory;

public interface EntityEquipment {

    void setHelmet(ItemStack helmet);
}
