// Stand-in for a Paper world: the entities in it, its spawn point and block positions; sounds and particles are printed.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class StandinWorld implements World {

    final List<StandinEntity> entities = new ArrayList<>();

    private final StandinServer server;
    private final String name;
    private final Location spawn;

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    record StandinBlock(World world, int x, int y, int z) implements Block {

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    @Override
    public List<Player> getPlayers() {
        return getEntitiesByClass(Player.class).stream().toList();
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        return entities.stream().filter(cls::isInstance).map(cls::cast).toList();
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        // Each entity counts as a single point at its location, so an entity whose body reaches
        // into the box but whose location lies outside it is missed, whereas Paper tests entity
        // bounding boxes.
        return entities.stream().filter(e -> Math.abs(e.location.getX() - location.getX()) <= x
                && Math.abs(e.location.getY() - location.getY()) <= y
                && Math.abs(e.location.getZ() - location.getZ()) <= z).map(Entity.class::cast).toList();
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Any class other than ArmorStand throws here, whereas Paper spawns any spawnable entity
        // class.
        if (clazz != ArmorStand.class) throw new IllegalArgumentException("Cannot spawn " + clazz.getSimpleName());
        return clazz.cast(add(new StandinArmorStand(server, this, location)));
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        System.out.println("Dropped " + item + " at " + location);
        return add(new StandinItem(server, this, location, item.clone()));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("Sound " + sound + " at " + location);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("Particles " + particle + " x" + count + " at " + location);
    }

    private <T extends StandinEntity> T add(T entity) {
        entities.add(entity);
        return entity;
    }
}
