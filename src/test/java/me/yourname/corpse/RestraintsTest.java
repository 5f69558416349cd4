/*
 * Covers handcuffs: crafting and placing them, who may be cuffed, what a bound player may do, and
 * leading and carrying her. It also covers freeing her with shears or by death. Tests act mostly
 * through console lines and check the results through RestraintsManager and the players' own
 * state.
 */
package me.yourname.corpse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import me.yourname.corpse.restraints.HandcuffsItem;
import me.yourname.corpse.restraints.RestraintsManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RestraintsTest extends PluginTest {

    Player alice;
    Player bob;

    @BeforeEach
    void join() throws Exception {
        run("join Alice", "join Bob", "join Carol");
        alice = player("Alice");
        bob = player("Bob");
    }

    @Test
    void craftedHandcuffsCannotBePlaced() throws Exception {
        // Crafting by the recipe key corpse:handcuffs leaves the cuffs in Bob's main hand. Placing
        // them is cancelled while placing a plain chain is not, so only the cuffs are blocked.
        run("give Bob CHAIN", "give Bob IRON_INGOT", "craft Bob corpse:handcuffs");
        ItemStack cuffs = bob.getInventory().getItemInMainHand();
        assertTrue(HandcuffsItem.isHandcuffs(cuffs));
        BlockPlaceEvent place = new BlockPlaceEvent(cuffs);
        server.callEvent(place);
        assertTrue(place.isCancelled());
        BlockPlaceEvent chain = new BlockPlaceEvent(new ItemStack(Material.CHAIN));
        server.callEvent(chain);
        assertFalse(chain.isCancelled());
    }

    @Test
    void revivedPlayerIsHandcuffed() throws Exception {
        run("die Alice", "give Bob TOTEM_OF_UNDYING");
        // Alice is revived by Bob's totem and then healed to 20, above the usual limit of 6, yet
        // the cuffing below still works. So a revived player can be bound at full health.
        run("click Bob " + stand().getEntityId(), "health Alice 20");
        bob.getInventory().setItem(0, handcuffs(2));
        run("click Bob Alice");
        assertTrue(restraints().isRestrained(alice));
        assertTrue(alice.isGlowing());
        // Slowness at amplifier 3 and glowing mark her as bound. The cuffs are used one at a time,
        // so Bob's stack goes from 2 to 1.
        assertEquals(3, alice.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertEquals(1, bob.getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void boundPlayerCannotInteractBreakOrAttack() throws Exception {
        bindAlice();
        String said = said("use Alice", "break Alice", "attack Alice Bob", "use Bob");
        // Only lines ending in cancelled or allowed are kept. Bob's use stays allowed, so the
        // blocking applies only to the bound player.
        assertEquals(List.of("use cancelled", "break cancelled", "attack cancelled", "use allowed"),
                said.lines().filter(line -> line.endsWith("cancelled") || line.endsWith("allowed")).toList());
    }

    @Test
    void leadHoldsOnlyBoundPlayers() throws Exception {
        // A lead on free Alice does nothing, but the same click after binding leashes her.
        run("give Carol LEAD", "click Carol Alice");
        assertFalse(alice.isLeashed());
        bindAlice();
        run("click Carol Alice");
        assertTrue(alice.isLeashed());
    }

    @Test
    void shearsReleaseAfterThreeSeconds() throws Exception {
        bindAlice();
        // While Bob holds another slot, his click carries Alice, as the next test also shows.
        // Carol's shears need 60 ticks (three seconds): at 40 Alice is still bound, and at 60 she
        // is free, set down and no longer glowing. The cuffs then go to Carol's slot 1, next to
        // her shears.
        run("hold Bob 1", "click Bob Alice", "give Carol SHEARS", "click Carol Alice", "tick 40");
        assertTrue(restraints().isRestrained(alice));
        run("tick 20");
        assertFalse(restraints().isRestrained(alice));
        assertFalse(alice.isGlowing());
        assertNull(alice.getVehicle());
        assertTrue(HandcuffsItem.isHandcuffs(player("Carol").getInventory().getItem(1)));
    }

    @Test
    void carriedPlayerGetsOffOnlyWhenSetDown() throws Exception {
        bindAlice();
        // Alice's own dismount is refused, and only Bob sneaking sets her down.
        run("hold Bob 1", "click Bob Alice", "dismount Alice");
        assertEquals(bob, alice.getVehicle());
        run("sneak Bob on");
        assertNull(alice.getVehicle());
    }

    @Test
    void bindingAndDeathReleaseWithCuffsInCorpse() throws Exception {
        bindAlice();
        run("die Alice");
        // The cuffs go into the corpse with her items. Carol's revival leaves her unbound: she
        // does not glow and may break blocks.
        assertTrue(Arrays.stream(corpse(alice.getUniqueId()).inventory).anyMatch(HandcuffsItem::isHandcuffs));
        run("give Carol TOTEM_OF_UNDYING", "click Carol " + stand().getEntityId());
        assertFalse(alice.isGlowing());
        assertTrue(said("break Alice").contains("break allowed"));
    }

    @Test
    void totemSaveLeavesPlayerHandcuffable() throws Exception {
        bob.getInventory().addItem(handcuffs(2));
        // This click fails at full health, but the same click after the totem use succeeds even at
        // 20 health.
        run("click Bob Alice");
        assertFalse(restraints().isRestrained(alice));
        run("give Alice TOTEM_OF_UNDYING", "totem Alice", "health Alice 20", "click Bob Alice");
        assertTrue(restraints().isRestrained(alice));
    }

    @Test
    void onlyWeakUnarmouredPlayersCanBeRestrained() throws Exception {
        RestraintsManager manager = restraints();
        run("health Alice 6");
        // 6 health is still weak enough and 7 is not, and armour also prevents it.
        assertTrue(manager.canBeRestrained(alice));
        run("health Alice 7");
        assertFalse(manager.canBeRestrained(alice));
        run("health Alice 5", "wear Alice IRON_CHESTPLATE");
        assertFalse(manager.canBeRestrained(alice));
        run("health Bob 5");
        // With restraints.vulnerability.no_armor turned off, unarmoured Bob at 5 health no longer
        // qualifies. The manager sees the change without a reload, so the setting is read on each
        // check.
        plugin.getConfig().set("restraints.vulnerability.no_armor", false);
        assertFalse(manager.canBeRestrained(bob));
    }

    @Test
    void shearsOnlyCutLeadOrStopWhenTargetMoves() throws Exception {
        bindAlice();
        alice.setLeashHolder(bob);
        // While Alice is leashed, the first shearing only cuts the lead and leaves her bound.
        run("give Carol SHEARS", "click Carol Alice", "tick 60");
        assertFalse(alice.isLeashed());
        assertTrue(restraints().isRestrained(alice));
        // Moving Alice to another block after 20 ticks stops the second shearing, and her death
        // stops the third, so Carol never receives the cuffs.
        run("click Carol Alice", "tick 20", "move Alice 2.5 64 0.5", "tick 60");
        assertTrue(restraints().isRestrained(alice));
        run("click Carol Alice", "tick 20", "die Alice", "tick 60");
        assertFalse(Arrays.stream(player("Carol").getInventory().getContents()).anyMatch(HandcuffsItem::isHandcuffs));
    }
}
