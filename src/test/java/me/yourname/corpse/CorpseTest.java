/*
 * Drives the corpse feature through console lines and checks the world, the players and the stored
 * corpses afterwards. Every test starts from the same scene: Alice holds three diamonds and one
 * cursed stone, then dies at 3.5 64 2.5 with Bob online, which leaves one armour stand and one
 * corpse. Stored corpses are read through the plugin's manager. Tests also change their fields
 * directly, such as the death time or the flags, to reach states like expiry without waiting.
 */
package me.yourname.corpse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import me.yourname.corpse.commands.JailCommand;
import me.yourname.corpse.corpse.Corpse;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CorpseTest extends PluginTest {

    Player alice;

    @BeforeEach
    void aliceDies() throws Exception {
        run("join Alice", "join Bob", "give Alice DIAMOND 3", "give Alice STONE 1 cursed", "move Alice 3.5 64 2.5", "die Alice");
        alice = player("Alice");
    }

    /**
     * Drops empty slots and keeps their order, so Arrays.equals checks the exact stack sequence.
     * For example, three diamonds in slot 0 and nulls elsewhere give just [DIAMOND].
     */
    static Material[] types(ItemStack[] items) {
        return Arrays.stream(items).filter(Objects::nonNull).map(ItemStack::getType).toArray(Material[]::new);
    }

    @Test
    void startWritesConfigAndRegistersJail() {
        assertTrue(Files.exists(pluginsFolder.resolve("Corpse/config.yml")));
        assertInstanceOf(JailCommand.class, plugin.getCommand("jail").getExecutor());
    }

    @Test
    void deathLeavesCorpseWithItemsAndSpectator() throws Exception {
        assertEquals("§cDead body Alice §7(60 sec)", stand().getCustomName());
        assertEquals(new Location(world(), 3.5, 64, 2.5), stand().getLocation());
        // Only the diamonds reach the corpse. The cursed stone is neither stored nor dropped, as
        // the empty item check below confirms.
        assertTrue(Arrays.equals(new Material[] {Material.DIAMOND}, types(corpse(alice.getUniqueId()).inventory)));
        assertEquals(0, types(alice.getInventory().getContents()).length);
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertTrue(alice.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(items().isEmpty());
    }

    @Test
    void expiryMarksDeadAndResetsOwner() throws Exception {
        Location respawn = new Location(world(), 9, 70, 9);
        alice.setRespawnLocation(respawn, true);
        // Moving the death time 61 seconds back puts the corpse one second past the 60 seconds
        // shown in its name. The following 20 ticks let the expiry show.
        corpse(alice.getUniqueId()).deathTime = Instant.now().minusSeconds(61);
        run("tick 20");
        assertEquals("§4DEAD", stand().getCustomName());
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        // Because a respawn point is set, the released owner goes there rather than to world
        // spawn.
        assertEquals(respawn, alice.getLocation());
        assertFalse(alice.hasPotionEffect(PotionEffectType.BLINDNESS));
    }

    @Test
    void deadSpectatorStaysInBlock() throws Exception {
        // A move into another block is refused and Alice stays put: x 5.5 floors to 5, not 3. A
        // move that stays inside block 3 64 2 is kept.
        run("move Alice 5.5 64 2.5");
        assertEquals(new Location(world(), 3.5, 64, 2.5), alice.getLocation());
        run("move Alice 3.9 64.5 2.1");
        assertEquals(new Location(world(), 3.9, 64.5, 2.1), alice.getLocation());
    }

    @Test
    void sneakingThreeSecondsGivesUp() throws Exception {
        // The first 10 ticks of sneaking are lost when she stands up. After she sneaks again, 40
        // ticks (two seconds) are not yet enough, and 20 more make the three seconds.
        run("sneak Alice on", "tick 10", "sneak Alice off", "sneak Alice on", "tick 40");
        assertFalse(corpse(alice.getUniqueId()).deadFinally);
        run("tick 20");
        assertTrue(corpse(alice.getUniqueId()).deadFinally);
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
    }

    @Test
    void totemRevivesOwnerAtCorpse() throws Exception {
        ArmorStand stand = stand();
        run("give Bob TOTEM_OF_UNDYING", "click Bob " + stand.getEntityId());
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals(new Location(world(), 3.5, 64, 2.5), alice.getLocation());
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(0).getType());
        // The revived owner has 6 health, weakness for 1200 ticks (60 seconds) and slowness for
        // 600 ticks (30 seconds). Her corpse is gone, so getLatestByOwner returns null.
        assertEquals(6.0, alice.getHealth());
        assertEquals(1200, alice.getPotionEffect(PotionEffectType.WEAKNESS).getDuration());
        assertEquals(600, alice.getPotionEffect(PotionEffectType.SLOWNESS).getDuration());
        assertTrue(alice.hasPotionEffect(PotionEffectType.MINING_FATIGUE));
        assertFalse(alice.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(stand.isDead());
        assertNull(corpse(alice.getUniqueId()));
    }

    @Test
    void searchingDeadCorpseDropsItems() throws Exception {
        ArmorStand stand = stand();
        // Bob holds nothing, and while the corpse can still be revived his click drops nothing.
        // After markDeadFinally, the same click spills the contents and removes the stand.
        run("click Bob " + stand.getEntityId());
        assertTrue(items().isEmpty());
        corpse(alice.getUniqueId()).markDeadFinally();
        run("click Bob " + stand.getEntityId());
        assertEquals(Material.DIAMOND, items().iterator().next().getItemStack().getType());
        assertTrue(stand.isDead());
    }

    @Test
    void quitterCannotBeRevivedAndRejoinsAlive() throws Exception {
        run("quit Alice");
        // Leaving makes the corpse unrevivable. Alice has no respawn point, so on rejoin she comes
        // back in survival at world spawn with full health.
        assertFalse(corpse(alice.getUniqueId()).canBeRevived());
        run("join Alice");
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertEquals(world().getSpawnLocation(), alice.getLocation());
        assertEquals(20, alice.getHealth());
    }

    @Test
    void mobsDoNotTargetCorpses() {
        // The stand is the entity in the target event, and a listener must cancel the event.
        EntityTargetEvent event = new EntityTargetEvent(stand());
        server.callEvent(event);
        assertTrue(event.isCancelled());
    }

    @Test
    void corpsesSurviveRestart() throws Exception {
        UUID owner = alice.getUniqueId();
        // Only whole seconds are compared, so the stored time need not keep sub-second precision.
        long deathTime = corpse(owner).deathTime.getEpochSecond();
        // Stopping and starting builds a new server on the same temporary folder, so the corpse
        // must come back from disk. The second server is the one @AfterEach stops.
        stop();
        start();
        Corpse corpse = corpse(owner);
        assertEquals(deathTime, corpse.deathTime.getEpochSecond());
        assertTrue(Arrays.equals(new Material[] {Material.DIAMOND}, types(corpse.inventory)));
        assertTrue(corpse.canBeRevived());
        assertEquals(new Location(world(), 3.5, 64, 2.5), corpse.stand.getLocation());
        assertFalse(corpse.stand.isDead());
    }

    @Test
    void sixteenthCorpseDropsTheOldest() throws Exception {
        // The setup death counts as the first, and this loop adds deaths 2 to 15 with an empty
        // inventory, so only the oldest corpse holds the diamonds. The 16th death drops that
        // corpse's items and leaves 15 stands.
        for (int i = 2; i <= 15; i++) run("die Alice");
        assertTrue(items().isEmpty());
        run("die Alice");
        assertEquals(Material.DIAMOND, items().iterator().next().getItemStack().getType());
        assertEquals(15, world().getEntitiesByClass(ArmorStand.class).size());
    }

    @Test
    void corpseInMissingWorldDropsItemsAtSpawn() throws Exception {
        stop();
        Path file = pluginsFolder.resolve("Corpse/corpses.yml");
        // The stored world is renamed to one the server lacks. Loading then drops the items at the
        // first world's spawn and spawns no stand.
        Files.writeString(file, Files.readString(file).replace("world: world", "world: gone"));
        start();
        assertEquals(world().getSpawnLocation(), items().iterator().next().getLocation());
        assertTrue(world().getEntitiesByClass(ArmorStand.class).isEmpty());
    }

    @Test
    void revivableOnlyWhileAliveOnlineAndInTime() {
        // Each flag is set alone and reset before the next, so every false result comes from a
        // single cause.
        Corpse corpse = new Corpse();
        corpse.deathTime = Instant.now();
        assertTrue(corpse.canBeRevived());
        corpse.ownerOffline = true;
        assertFalse(corpse.canBeRevived());
        corpse.ownerOffline = false;
        corpse.revived = true;
        assertFalse(corpse.canBeRevived());
        corpse.revived = false;
        corpse.markDeadFinally();
        assertFalse(corpse.canBeRevived());
        corpse.deadFinally = false;
        // Ten minutes after death, getSecondsLeft stays at 0 rather than going negative.
        corpse.deathTime = Instant.now().minusSeconds(600);
        assertEquals(0, corpse.getSecondsLeft());
        assertFalse(corpse.canBeRevived());
    }
}
