// Stand-in for Paper's armour stand: its equipment and visibility.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.EntityEquipment;

class StandinArmorStand extends StandinEntity implements ArmorStand {

    private final StandinInventory equipment = new StandinInventory();

    StandinArmorStand(StandinServer server, StandinWorld world, Location location) {
        super(server, world, location, UUID.randomUUID());
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public boolean isVisible() {
        return !invisible;
    }

    /**
     * Ignored here; Paper gives a marker stand a tiny hitbox.
     */
    @Override
    public void setMarker(boolean marker) {
    }
}
