// Stand-in for Paper's dropped item entity.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

class StandinItem extends StandinEntity implements Item {

    private final ItemStack stack;

    StandinItem(StandinServer server, StandinWorld world, Location location, ItemStack stack) {
        super(server, world, location, UUID.randomUUID());
        this.stack = stack;
    }

    @Override
    String describe() {
        return super.describe() + " " + stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack.clone();
    }
}
