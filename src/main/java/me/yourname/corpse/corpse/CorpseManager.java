/*
 * Keeps track of player corpses: each death copies the inventory into a record shown by an
 * invisible armor stand. Records are kept per owner in arrival order, indexed by corpse id and by
 * stand id, and written to corpses.yml after changes. The constructor first removes tagged or
 * corpse-looking stands in loaded worlds, then reloads saved corpses with stands, then starts a
 * once-per-second task. That task finalizes expired corpses, refreshes names and action bars,
 * plays heartbeats and clears corpses flagged revived. Removal methods keep the three maps in step
 * and save after each change.
 */
package me.yourname.corpse.corpse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class CorpseManager {

    private final JavaPlugin plugin;

    /**
     * Cap on stored corpses per owner; adding one more evicts the oldest, dropping its items at
     * its stand or at its saved location.
     */
    private static final int MAX_CORPSES_PER_PLAYER = 15;

    /**
     * Per-owner deques in creation order: the head is the oldest corpse and the tail is the
     * latest, which is what UI updates, final death and markOffline act on.
     */
    private final Map<UUID, Deque<Corpse>> corpsesByOwner = new HashMap<>();
    /**
     * Index of every registered corpse by its id; getByStand resolves through it, so a corpse
     * removed here no longer answers stand lookups.
     */
    private final Map<UUID, Corpse> allCorpsesById = new HashMap<>();
    /**
     * Maps a stand entity UUID to its corpse id; filled when a stand is spawned and lazily by
     * getByStand from the stand's persistent data.
     */
    private final Map<UUID, UUID> standToCorpseId = new HashMap<>();

    private BukkitRunnable timerTask;

    private static final String HEARTBEAT_SOUND = "entity.warden.heartbeat";
    /**
     * Persistent-data keys written onto each stand so it can be matched to its corpse and owner
     * across restarts and by the cleanup scans.
     */
    private final NamespacedKey KEY_CORPSE_ID;
    private final NamespacedKey KEY_CORPSE_OWNER;

    private final File corpsesFile;

    public CorpseManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.KEY_CORPSE_ID = new NamespacedKey(plugin, "corpse_id");
        this.KEY_CORPSE_OWNER = new NamespacedKey(plugin, "corpse_owner");
        this.corpsesFile = new File(plugin.getDataFolder(), "corpses.yml");

        // Order matters: stale stands are removed before loadCorpses spawns new ones, and the
        // timer starts only once the maps are filled.
        cleanupOrphanArmorStands();
        loadCorpses();
        startTimer();
    }

    // ================= CREATE =================

    public void createCorpse(Player p) {
        Corpse corpse = new Corpse();
        corpse.owner = p.getUniqueId();
        // Vanishing-curse items are left out here, so they are neither stored in the corpse nor
        // given back; slot positions are kept.
        corpse.inventory = filterVanishing(p.getInventory().getContents());
        corpse.deathTime = Instant.now();
        corpse.location = p.getLocation();
        // The revive duration is stored on the corpse and persisted, so later config changes do
        // not alter corpses that already exist.
        corpse.reviveDurationSeconds = plugin.getConfig().getLong("corpse.revive_time", 60);
        // The stand is needed before indexing, because its entity UUID is the key in
        // standToCorpseId.
        corpse.stand = spawnCorpseStand(p, corpse, corpse.location);

        allCorpsesById.put(corpse.corpseId, corpse);
        if (corpse.stand != null) standToCorpseId.put(corpse.stand.getUniqueId(), corpse.corpseId);

        Deque<Corpse> dq = corpsesByOwner.computeIfAbsent(corpse.owner, k -> new ArrayDeque<>());
        // New corpses go to the tail, making this the owner's latest corpse.
        dq.addLast(corpse);

        // Лимит 15: самый старый падает
        while (dq.size() > MAX_CORPSES_PER_PLAYER) {
            Corpse oldest = dq.removeFirst();
            dropAllItems(oldest);
            cleanupCorpse(oldest);
        }

        // Cleared only after the copy was taken, so the items now exist only in the corpse record.
        p.getInventory().clear();
        // Saved at once so the captured inventory is on disk before the next timer tick.
        saveCorpses();
    }

    /**
     * Returns a same-length array of clones; null input yields an empty array. Example: [sword,
     * null, cursed boots] becomes [sword copy, null, null].
     */
    private ItemStack[] filterVanishing(ItemStack[] contents) {
        if (contents == null) return new ItemStack[0];

        ItemStack[] out = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) {
            ItemStack it = contents[i];
            if (it == null) {
                out[i] = null;
                continue;
            }
            if (it.containsEnchantment(Enchantment.VANISHING_CURSE)) {
                out[i] = null;
            } else {
                out[i] = it.clone();
            }
        }
        return out;
    }

    /**
     * Reuses a stand tagged with this corpse id, else any live stand with a corpse-like name near
     * the location, else spawns a new one; then applies the corpse look, tags it and puts the
     * owner's head on it. Spawning requires the location to have a world.
     */
    private ArmorStand spawnCorpseStand(OfflinePlayer owner, Corpse corpse, Location loc) {

        ArmorStand existing = findStandByCorpseId(loc.getWorld(), corpse.corpseId);
        if (existing == null) existing = findLegacyStandNear(loc);

        ArmorStand stand;
        if (existing != null && !existing.isDead()) {
            stand = existing;
        } else {
            stand = Objects.requireNonNull(loc.getWorld()).spawn(loc, ArmorStand.class);
        }

        // Invisible, gravity-free and invulnerable: these same traits are what the cleanup scans
        // test to recognize untagged corpse stands.
        stand.setInvisible(true);
        stand.setGravity(false);
        // Marker mode stays off so the stand keeps its hitbox.
        stand.setMarker(false);
        stand.setInvulnerable(true);
        stand.setCollidable(false);

        // Fallback label used when the owner profile has no known name.
        String name = (owner != null && owner.getName() != null) ? owner.getName() : "Игрок";
        stand.setCustomName(corpse.getDisplayName(name));
        stand.setCustomNameVisible(true);

        // The id and owner tags are what findStandByCorpseId, getByStand and the cleanup scans
        // read later.
        stand.getPersistentDataContainer().set(KEY_CORPSE_ID, PersistentDataType.STRING, corpse.corpseId.toString());
        stand.getPersistentDataContainer().set(KEY_CORPSE_OWNER, PersistentDataType.STRING, corpse.owner.toString());

        // Clears other untagged corpse-looking stands at the same spot so only this one remains.
        removeLegacyDuplicates(loc, stand);

        // Head setup is best effort: any failure is swallowed and the stand is returned without a
        // helmet.
        try {
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            if (meta != null) {
                meta.setOwningPlayer(owner);
                head.setItemMeta(meta);
            }
            if (stand.getEquipment() != null) {
                stand.getEquipment().setHelmet(head);
            }
        } catch (Throwable ignored) {}

        return stand;
    }

    /**
     * Linear scan of every armor stand in the world for a matching id tag, compared ignoring case;
     * null inputs or no match give null.
     */
    private ArmorStand findStandByCorpseId(World world, UUID corpseId) {
        if (world == null || corpseId == null) return null;
        for (ArmorStand as : world.getEntitiesByClass(ArmorStand.class)) {
            String id = as.getPersistentDataContainer().get(KEY_CORPSE_ID, PersistentDataType.STRING);
            if (id != null && id.equalsIgnoreCase(corpseId.toString())) return as;
        }
        return null;
    }

    /**
     * Returns the first live stand within 1.25 blocks (compared squared, 1.5625) whose name
     * contains one of the corpse markers, tagged or not.
     */
    private ArmorStand findLegacyStandNear(Location loc) {
        if (loc == null || loc.getWorld() == null) return null;
        final double r2 = 1.25 * 1.25;

        for (ArmorStand as : loc.getWorld().getEntitiesByClass(ArmorStand.class)) {
            if (as.isDead()) continue;
            if (as.getLocation().distanceSquared(loc) > r2) continue;
            String cn = as.getCustomName();
            if (cn == null) continue;
            boolean nameLooksLikeCorpse = cn.contains("Труп") || cn.contains("МЁРТВ");
            if (!nameLooksLikeCorpse) continue;

            return as;
        }
        return null;
    }

    /**
     * Removes live stands within 1.25 blocks that carry no corpse id tag (absent or blank) but
     * have a corpse-like name, sparing keep.
     */
    private void removeLegacyDuplicates(Location loc, ArmorStand keep) {
        if (loc == null || loc.getWorld() == null || keep == null) return;
        final double r2 = 1.25 * 1.25;

        for (ArmorStand as : loc.getWorld().getEntitiesByClass(ArmorStand.class)) {
            if (as == keep) continue;
            if (as.isDead()) continue;

            if (as.getLocation().distanceSquared(loc) > r2) continue;

            String cid = as.getPersistentDataContainer().get(KEY_CORPSE_ID, PersistentDataType.STRING);
            if (cid != null && !cid.isBlank()) continue;

            String cn = as.getCustomName();
            if (cn == null) continue;
            boolean nameLooksLikeCorpse = cn.contains("Труп") || cn.contains("МЁРТВ");
            if (!nameLooksLikeCorpse) continue;

            as.remove();
        }
    }

    // ================= TIMER =================

    private void startTimer() {
        // Runs on the main thread every 20 ticks after a first delay of 20 ticks, so each run
        // counts as about one second.
        timerTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Set whenever corpse state or the maps change, so the file is written only on
                // runs that altered something.
                boolean changed = false;

                for (Deque<Corpse> dq : corpsesByOwner.values()) {
                    if (dq == null || dq.isEmpty()) continue;

                    // An explicit iterator is used so revived corpses can be removed from the
                    // deque during the walk.
                    Iterator<Corpse> it = dq.iterator();
                    while (it.hasNext()) {
                        Corpse corpse = it.next();

                        // Revived corpses are cleared and unlinked without dropping their items.
                        if (corpse.revived) {
                            cleanupCorpse(corpse);
                            it.remove();
                            changed = true;
                            continue;
                        }

                        // Expiry happens once: after markDeadFinally, the deadFinally check skips
                        // this corpse on later ticks.
                        if (!corpse.deadFinally && corpse.getSecondsLeft() <= 0) {
                            finalizeCorpse(corpse, true);
                            changed = true;
                        }

                        // Name and action bar are refreshed each second so the shown countdown
                        // stays current.
                        updateCorpseDisplay(corpse);
                        updateDeadPlayerUI(corpse);

                        // Heartbeat only for corpses still awaiting revival.
                        if (!corpse.deadFinally) playCorpseHeartbeat(corpse);
                    }
                }

                // Drops owners whose deques became empty so the map holds no empty entries.
                if (corpsesByOwner.entrySet().removeIf(e -> e.getValue() == null || e.getValue().isEmpty())) {
                    changed = true;
                }

                if (changed) saveCorpses();
            }
        };
        timerTask.runTaskTimer(plugin, 20, 20);
    }

    /**
     * Rebuilds the stand name from Corpse.getDisplayName with the owner's current name; skipped
     * when the stand is missing or dead.
     */
    private void updateCorpseDisplay(Corpse corpse) {
        if (corpse == null) return;
        if (corpse.stand == null || corpse.stand.isDead()) return;

        OfflinePlayer owner = Bukkit.getOfflinePlayer(corpse.owner);
        String name = (owner.getName() != null) ? owner.getName() : "Игрок";

        // Обновляем текст над трупом
        corpse.stand.setCustomName(corpse.getDisplayName(name));
    }

    /**
     * Shows the countdown only to an online owner in spectator mode and only for the latest
     * corpse, so older corpses do not overwrite the bar.
     */
    private void updateDeadPlayerUI(Corpse corpse) {
        if (corpse == null) return;
        if (corpse.deadFinally) return;

        Player p = Bukkit.getPlayer(corpse.owner);
        if (p == null) return;
        if (p.getGameMode() != GameMode.SPECTATOR) return;

        Corpse latest = getLatestByOwner(corpse.owner);
        if (latest != corpse) return;

        p.sendActionBar(
                "§cПКМ тотемом — спасти §7| §cSHIFT — отказаться §7| Осталось: §e" +
                        corpse.getSecondsLeft() + " сек"
        );
    }

    private void playCorpseHeartbeat(Corpse corpse) {
        if (corpse == null) return;

        // Seconds since death; the sound plays only in the first 50, so at 51 seconds it stops
        // even if revive time remains.
        long lived = Instant.now().getEpochSecond() - corpse.deathTime.getEpochSecond();
        if (lived > 50) return;

        if (corpse.stand == null || corpse.stand.isDead()) return;

        Location loc = corpse.stand.getLocation();

        for (Player nearby : loc.getWorld().getPlayers()) {
            // 22 blocks compared squared (484), which avoids a square root.
            if (nearby.getLocation().distanceSquared(loc) <= 22 * 22) {
                // Low pitch 0.3 marks the corpse; the revive heartbeat uses 1.3.
                nearby.playSound(loc, HEARTBEAT_SOUND, 1f, 0.3f);
            }
        }
    }

    /**
     * Plays a higher-pitched heartbeat around the revived player once a second, starting at once,
     * for ten runs (seconds 0 to 9), stopping early if the player goes offline.
     */
    public void playReviveHeartbeat(Player revived) {
        new BukkitRunnable() {
            int seconds = 0;

            @Override
            public void run() {
                if (seconds >= 10 || revived == null || !revived.isOnline()) {
                    cancel();
                    return;
                }

                Location loc = revived.getLocation();
                for (Player nearby : loc.getWorld().getPlayers()) {
                    // 16 blocks compared squared (256).
                    if (nearby.getLocation().distanceSquared(loc) <= 16 * 16) {
                        nearby.playSound(loc, HEARTBEAT_SOUND, 1f, 1.3f);
                    }
                }
                seconds++;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    // ================= FINAL DEATH =================

    public void forceFinalDeath(UUID playerId) {
        // Acts only on the latest corpse and returns if there is none or it is already final.
        Corpse corpse = getLatestByOwner(playerId);
        if (corpse == null || corpse.deadFinally) return;

        finalizeCorpse(corpse, true);
        saveCorpses();
    }

    /**
     * Marks the corpse final and refreshes its name; when asked, and the owner is online, in
     * spectator mode and this is their latest corpse, ends spectating and sends them to their
     * respawn point or the world spawn.
     */
    private void finalizeCorpse(Corpse corpse, boolean resetPlayerIfCurrent) {
        corpse.markDeadFinally();
        updateCorpseDisplay(corpse);

        if (!resetPlayerIfCurrent) return;

        Player p = Bukkit.getPlayer(corpse.owner);
        if (p == null) return;
        if (p.getGameMode() != GameMode.SPECTATOR) return;

        if (getLatestByOwner(corpse.owner) != corpse) return;

        p.sendMessage("§4Вы умерли окончательно.");
        p.removePotionEffect(PotionEffectType.BLINDNESS);
        p.setGameMode(GameMode.SURVIVAL);
        // 20 is full health and a full food bar.
        p.setHealth(20);
        p.setFoodLevel(20);

        if (p.getRespawnLocation() != null) p.teleport(p.getRespawnLocation());
        else p.teleport(p.getWorld().getSpawnLocation());
    }

    // ================= LOOKUPS / MARKERS =================

    public Corpse getLatestByOwner(UUID owner) {
        // Returns the tail of the owner's deque, or null for unknown owners and empty deques.
        Deque<Corpse> dq = corpsesByOwner.get(owner);
        if (dq == null || dq.isEmpty()) return null;
        return dq.peekLast();
    }

    public Corpse getByOwner(UUID owner) {
        return getLatestByOwner(owner);
    }

    public Corpse getByStand(UUID standId) {
        // Fast path through the cache; on a miss the stand's id tag is read and, if it parses as a
        // UUID, cached.
        UUID corpseId = standToCorpseId.get(standId);

        if (corpseId == null) {
            Entity e = Bukkit.getEntity(standId);
            if (e instanceof ArmorStand stand) {
                String raw = stand.getPersistentDataContainer().get(KEY_CORPSE_ID, PersistentDataType.STRING);
                if (raw != null) {
                    try {
                        // A malformed tag is ignored and the lookup falls through to null.
                        corpseId = UUID.fromString(raw);
                        standToCorpseId.put(standId, corpseId);
                    } catch (Exception ignored) {}
                }
            }
        }

        // Null when the corpse is no longer registered, for example after cleanupCorpse removed it
        // from allCorpsesById.
        return corpseId != null ? allCorpsesById.get(corpseId) : null;
    }

    public void markOffline(UUID owner) {
        // Flags only the latest corpse, and only while it is neither final nor revived; the flag
        // is persisted.
        Corpse corpse = getLatestByOwner(owner);
        if (corpse == null) return;
        if (corpse.deadFinally) return;
        if (corpse.revived) return;

        corpse.ownerOffline = true;
        saveCorpses();
    }

    public void remove(UUID owner) {
        Corpse corpse = getLatestByOwner(owner);
        if (corpse != null) removeCorpse(corpse);
    }

    public void removeCorpse(Corpse corpse) {
        removeCorpse(corpse, corpse != null ? corpse.stand : null);
    }

    /**
     * Unlinks the corpse from its owner's deque, drops the deque if it became empty, clears stands
     * and indexes, then saves; items are not dropped here.
     */
    public void removeCorpse(Corpse corpse, ArmorStand interactedStand) {
        if (corpse == null) return;

        Deque<Corpse> dq = corpsesByOwner.get(corpse.owner);
        if (dq != null) {
            dq.remove(corpse);
            if (dq.isEmpty()) corpsesByOwner.remove(corpse.owner);
        }

        cleanupCorpse(corpse, interactedStand);
        saveCorpses();
    }

    // ================= CLEANUP =================

    private void dropAllItems(Corpse corpse) {
        if (corpse == null) return;
        if (corpse.inventory == null) return;

        // Prefers the live stand's position and falls back to the stored death location.
        Location loc = (corpse.stand != null && !corpse.stand.isDead()) ? corpse.stand.getLocation() : corpse.location;
        if (loc == null || loc.getWorld() == null) return;

        for (ItemStack item : corpse.inventory) {
            if (item != null) loc.getWorld().dropItemNaturally(loc, item);
        }
    }

    private void cleanupCorpse(Corpse corpse) {
        cleanupCorpse(corpse, null);
    }

    /**
     * Removes the corpse's own stand, the clicked stand and matching stray stands within 2 blocks,
     * then unregisters the corpse and clears its stand field.
     */
    private void cleanupCorpse(Corpse corpse, ArmorStand interactedStand) {
        if (corpse == null) return;

        // 1. Удаляем основную стойку трупа
        ArmorStand main = corpse.stand;
        if (main != null && !main.isDead()) {
            main.remove();
        }

        // 2. Удаляем стойку, которую кликнули
        if (interactedStand != null && !interactedStand.isDead()) {
            interactedStand.remove();
        }

        // 3. АГРЕССИВНАЯ ОЧИСТКА: Ищем любые "висячие" стойки-трупы рядом
        Location center = null;
        // Scan center: the clicked stand, else the corpse's own stand, else the death location.
        if (interactedStand != null) center = interactedStand.getLocation();
        else if (main != null) center = main.getLocation();
        else center = corpse.location;

        if (center != null && center.getWorld() != null) {
            // Ищем в радиусе 2 блоков, чтобы поймать дубли
            for (Entity ent : center.getWorld().getNearbyEntities(center, 2, 2, 2)) {
                if (ent instanceof ArmorStand as && !as.isDead()) {

                    // Проверка PDC (ID и владелец)
                    String cid = as.getPersistentDataContainer().get(KEY_CORPSE_ID, PersistentDataType.STRING);
                    String ownerStr = as.getPersistentDataContainer().get(KEY_CORPSE_OWNER, PersistentDataType.STRING);

                    // Three rules in order: same corpse id; same owner tag on a stand that
                    // resolves to no registered corpse, with a corpse name or corpse traits; or a
                    // corpse-like name plus corpse traits, whatever the tags.
                    boolean match = false;

                    // Совпадение по уникальному ID
                    if (cid != null && cid.equals(corpse.corpseId.toString())) match = true;

                    // Совпадение по владельцу и имени
                    if (!match && ownerStr != null && ownerStr.equals(corpse.owner.toString())
                            && getByStand(as.getUniqueId()) == null) {
                        // Если это стойка трупа (есть в имени "Труп" или "МЁРТВ")
                        String n = as.getCustomName();
                        // Reached only for the same owner's stands that resolve to no registered
                        // corpse, so the owner's other live corpses keep their stands under this
                        // rule.
                        if (n != null && (n.contains("Труп") || n.contains("МЁРТВ"))) {
                            match = true;
                        } else if (!as.isVisible() && as.isInvulnerable() && !as.hasGravity()) {
                            // Стойка без такого имени, но с настройками стойки трупа
                            match = true;
                        }
                    }

                    // Старые стойки без данных: по имени и настройкам
                    if (!match) {
                        String n = as.getCustomName();
                        if (n != null && (n.startsWith("§cТруп") || n.equals("§4МЁРТВ") || n.contains("Труп"))) {
                            if (!as.isVisible() && as.isInvulnerable() && !as.hasGravity()) match = true;
                        }
                    }

                    if (match) {
                        as.remove();
                    }
                }
            }
        }

        // From here on getByStand no longer resolves this corpse.
        allCorpsesById.remove(corpse.corpseId);
        if (corpse.stand != null) standToCorpseId.remove(corpse.stand.getUniqueId());
        // A null stand makes later display, heartbeat and drop code treat the corpse as standless.
        corpse.stand = null;
    }

    /**
     * Removes every live stand carrying a corpse id or owner tag, plus untagged ones whose name
     * and traits look like a corpse; runs before loading so saved corpses get fresh stands.
     */
    private void cleanupOrphanArmorStands() {
        for (World world : Bukkit.getWorlds()) {
            for (ArmorStand as : world.getEntitiesByClass(ArmorStand.class)) {
                if (as.isDead()) continue;

                String cid = as.getPersistentDataContainer().get(KEY_CORPSE_ID, PersistentDataType.STRING);
                String ownerStr = as.getPersistentDataContainer().get(KEY_CORPSE_OWNER, PersistentDataType.STRING);

                boolean isCorpse = (cid != null && !cid.isBlank()) || (ownerStr != null && !ownerStr.isBlank());

                if (!isCorpse) {
                    String n = as.getCustomName();
                    if (n != null && (n.startsWith("§cТруп") || n.equals("§4МЁРТВ") || n.contains("Труп"))) {
                        if (!as.isVisible() && as.isInvulnerable() && !as.hasGravity()) isCorpse = true;
                    }
                }

                if (isCorpse) as.remove();
            }
        }
    }

    /**
     * Cancels the timer first so no tick changes state during the final save; errors from cancel
     * are ignored.
     */
    public void shutdown() {
        try {
            if (timerTask != null) timerTask.cancel();
        } catch (Throwable ignored) {}
        saveCorpses();
    }

    // ================= PERSISTENCE =================

    private void saveCorpses() {
        try {
            // Creates the plugin data folder on the first save.
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

            // The whole file is rewritten from the in-memory deques each time; corpses whose
            // location has no world are left out.
            YamlConfiguration yml = new YamlConfiguration();
            List<Map<String, Object>> list = new ArrayList<>();

            for (Deque<Corpse> dq : corpsesByOwner.values()) {
                if (dq == null) continue;
                for (Corpse c : dq) {
                    if (c == null || c.location == null || c.location.getWorld() == null) continue;

                    Map<String, Object> m = new HashMap<>();
                    m.put("corpseId", c.corpseId.toString());
                    m.put("owner", c.owner.toString());

                    m.put("world", c.location.getWorld().getName());
                    m.put("x", c.location.getX());
                    m.put("y", c.location.getY());
                    m.put("z", c.location.getZ());
                    m.put("yaw", c.location.getYaw());
                    m.put("pitch", c.location.getPitch());

                    // Stored as whole epoch seconds, so sub-second precision is lost.
                    m.put("deathTime", c.deathTime.getEpochSecond());
                    m.put("reviveDurationSeconds", c.reviveDurationSeconds);

                    m.put("deadFinally", c.deadFinally);
                    m.put("ownerOffline", c.ownerOffline);
                    m.put("revived", c.revived);

                    // Inventory kept as a Base64 string of Bukkit object-stream data.
                    m.put("inv", itemStackArrayToBase64(c.inventory));

                    list.add(m);
                }
            }

            yml.set("corpses", list);
            yml.save(corpsesFile);

        } catch (Exception ex) {
            // Failures are only logged; in-memory state is left unchanged.
            plugin.getLogger().severe("Не удалось сохранить corpses.yml: " + ex.getMessage());
        }
    }

    private void loadCorpses() {
        if (!corpsesFile.exists()) return;

        YamlConfiguration yml = YamlConfiguration.loadConfiguration(corpsesFile);
        List<?> list = yml.getList("corpses");
        if (list == null) return;

        for (Object o : list) {
            // Entries that are not maps are skipped.
            if (!(o instanceof Map<?, ?>)) continue;

            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) o;

            try {
                UUID corpseId = UUID.fromString(String.valueOf(m.get("corpseId")));
                UUID owner = UUID.fromString(String.valueOf(m.get("owner")));

                String worldName = String.valueOf(m.get("world"));
                World world = Bukkit.getWorld(worldName);
                // If the saved world is not loaded, the entry's items are dropped at the spawn of
                // the first loaded world and the entry is discarded.
                if (world == null) {
                    plugin.getLogger().warning("Мир не найден для трупа → дропаем вещи");
                    try {
                        ItemStack[] inv = base64ToItemStackArray(String.valueOf(m.getOrDefault("inv", "")));
                        for (ItemStack item : inv) if (item != null)
                            Bukkit.getWorlds().get(0).dropItemNaturally(Bukkit.getWorlds().get(0).getSpawnLocation(), item);
                    } catch (Exception ignored) {}
                    continue;
                }

                double x = toDouble(m.get("x"));
                double y = toDouble(m.get("y"));
                double z = toDouble(m.get("z"));
                float yaw = (float) toDouble(m.getOrDefault("yaw", 0));
                float pitch = (float) toDouble(m.getOrDefault("pitch", 0));

                // A missing death time counts from now, giving a fresh full countdown; a missing
                // duration uses the config value or 60.
                long deathTimeSec = Long.parseLong(String.valueOf(m.getOrDefault("deathTime", Instant.now().getEpochSecond())));
                long reviveSec = Long.parseLong(String.valueOf(m.getOrDefault("reviveDurationSeconds",
                        plugin.getConfig().getLong("corpse.revive_time", 60))));

                // Parsed through strings so both booleans and true/false text work; an absent key
                // means false.
                boolean deadFinally = Boolean.parseBoolean(String.valueOf(m.getOrDefault("deadFinally", false)));
                boolean ownerOffline = Boolean.parseBoolean(String.valueOf(m.getOrDefault("ownerOffline", false)));
                boolean revived = Boolean.parseBoolean(String.valueOf(m.getOrDefault("revived", false)));

                ItemStack[] inv;
                // A corrupt inventory becomes empty instead of discarding the whole corpse.
                try {
                    inv = base64ToItemStackArray(String.valueOf(m.getOrDefault("inv", "")));
                } catch (Exception ex) {
                    inv = new ItemStack[0];
                }

                Corpse corpse = new Corpse();
                corpse.corpseId = corpseId;
                corpse.owner = owner;
                corpse.location = new Location(world, x, y, z, yaw, pitch);
                corpse.deathTime = Instant.ofEpochSecond(deathTimeSec);
                corpse.reviveDurationSeconds = reviveSec;
                corpse.deadFinally = deadFinally;
                corpse.ownerOffline = ownerOffline;
                corpse.revived = revived;
                corpse.inventory = inv;

                OfflinePlayer ownerPlayer = Bukkit.getOfflinePlayer(owner);
                // spawnCorpseStand may reuse a matching stand or spawn a new one, and the result
                // is indexed below.
                corpse.stand = spawnCorpseStand(ownerPlayer, corpse, corpse.location);

                allCorpsesById.put(corpse.corpseId, corpse);
                if (corpse.stand != null) standToCorpseId.put(corpse.stand.getUniqueId(), corpse.corpseId);

                Deque<Corpse> dq = corpsesByOwner.computeIfAbsent(owner, k -> new ArrayDeque<>());
                dq.addLast(corpse);

                // The cap applies during loading too, so a file with more than 15 corpses for one
                // owner drops the oldest ones' items.
                while (dq.size() > MAX_CORPSES_PER_PLAYER) {
                    Corpse oldest = dq.removeFirst();
                    dropAllItems(oldest);
                    cleanupCorpse(oldest);
                }

            } catch (Exception ex) {
                // Any parse failure for an entry drops its items at the first world's spawn and
                // skips the entry.
                plugin.getLogger().warning("Ошибка загрузки трупа → пытаемся спасти вещи");
                try {
                    ItemStack[] inv = base64ToItemStackArray(String.valueOf(m.getOrDefault("inv", "")));
                    for (ItemStack item : inv) if (item != null)
                        Bukkit.getWorlds().get(0).dropItemNaturally(Bukkit.getWorlds().get(0).getSpawnLocation(), item);
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Example: Integer 5 gives 5.0 and the string "3.5" gives 3.5; null becomes the text "null"
     * and throws NumberFormatException.
     */
    private static double toDouble(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        return Double.parseDouble(String.valueOf(o));
    }

    /**
     * Writes the length and then every slot, nulls included, so reading restores the same slot
     * layout; a null array gives an empty string.
     */
    private static String itemStackArrayToBase64(ItemStack[] items) throws IOException {
        if (items == null) return "";

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream)) {
            dataOutput.writeInt(items.length);
            for (ItemStack item : items) dataOutput.writeObject(item);
        }

        return Base64.getEncoder().encodeToString(outputStream.toByteArray());
    }

    /**
     * Reads the count, then that many objects; blank input yields an empty array, and malformed
     * Base64 or stream data throws.
     */
    private static ItemStack[] base64ToItemStackArray(String data) throws IOException, ClassNotFoundException {
        if (data == null || data.isBlank()) return new ItemStack[0];

        final ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(data));
        try (BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream)) {
            final ItemStack[] items = new ItemStack[dataInput.readInt()];
            for (int i = 0; i < items.length; i++) items[i] = (ItemStack) dataInput.readObject();
            return items;
        }
    }
}
