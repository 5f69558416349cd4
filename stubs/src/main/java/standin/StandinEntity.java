// Stand-in for Paper's entities: what an entity and a living entity keep, shared by the stand-in's
// armour stands, dropped items and players.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

abstract class StandinEntity implements Entity {

    final StandinServer server;
    final StandinWorld world;
    final int id;
    final UUID uuid;
    Location location;
    double health = 20;
    boolean removed;
    boolean invisible;
    boolean glowing;
    boolean invulnerable;
    boolean gravity = true;
    boolean customNameVisible;
    String customName;
    StandinEntity vehicle;
    Entity leashHolder;
    final List<Entity> passengers = new ArrayList<>();
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final StandinDataContainer data = new StandinDataContainer();

    StandinEntity(StandinServer server, StandinWorld world, Location location, UUID uuid) {
        this.server = server;
        this.world = world;
        this.location = location.clone();
        this.uuid = uuid;
        this.id = server.nextEntityId();
    }

    String describe() {
        return "#" + id + " " + getClass().getSimpleName().replace("Standin", "") + (customNameVisible ? " '" + customName + "'" : "")
                + " at " + location + (isDead() ? " dead" : "");
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    @Override
    public boolean isDead() {
        return removed || health <= 0;
    }

    @Override
    public void remove() {
        removed = true;
        world.entities.remove(this);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public boolean hasGravity() {
        return gravity;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        // No EntityMountEvent fires here, and the old vehicle keeps the passenger listed; Paper
        // fires the event and unmounts first.
        passengers.add(passenger);
        ((StandinEntity) passenger).vehicle = this;
        return true;
    }

    // the passenger stays on when a listener cancels its dismount
    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.contains(passenger)) return false;
        EntityDismountEvent event = new EntityDismountEvent(passenger, this);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        passengers.remove(passenger);
        ((StandinEntity) passenger).vehicle = null;
        return true;
    }

    // ================= LIVING ENTITIES =================

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Ignored here; on Paper it decides whether other entities push this one.
     */
    public void setCollidable(boolean collidable) {
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any number is kept and 0 kills nothing here; Paper throws outside 0 to the maximum
        // health and kills the entity at 0.
        this.health = health;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public boolean setLeashHolder(Entity holder) {
        leashHolder = holder;
        return true;
    }
}
