// Stand-in for a Paper player: what the player has and is; every message, action bar and sound they get is printed.
package standin;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

class StandinPlayer extends StandinEntity implements Player {

    final String name;
    boolean online;
    private final StandinInventory inventory = new StandinInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private boolean sneaking;
    private Location respawnLocation;

    StandinPlayer(StandinServer server, StandinWorld world, String name, UUID uuid) {
        super(server, world, world.getSpawnLocation(), uuid);
        this.name = name;
    }

    @Override
    String describe() {
        return super.describe().replaceFirst("Player", "Player " + name) + " " + gameMode + " health " + health + " food " + foodLevel
                + " respawn " + respawnLocation + " effects " + effects.values() + (glowing ? " glowing" : "")
                + (leashHolder != null ? " leashed to #" + leashHolder.getEntityId() : "")
                + " passengers " + passengers.stream().map(e -> "#" + e.getEntityId()).toList()
                + " inventory " + inventory;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    @Override
    public Location getRespawnLocation() {
        return respawnLocation != null ? respawnLocation.clone() : null;
    }

    /**
     * The force flag is ignored and any location, null included, is always stored, whereas Paper
     * with force false keeps the location only when a valid bed or respawn anchor is there.
     */
    @Override
    public void setRespawnLocation(Location location, boolean force) {
        respawnLocation = location != null ? location.clone() : null;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public void sendActionBar(String message) {
        System.out.println("[" + name + "] (action bar) " + message);
    }

    /**
     * Only the sound name is printed; location, volume and pitch are ignored, whereas Paper plays
     * the sound to this player at that location.
     */
    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println("[" + name + "] (sound) " + sound);
    }
}
