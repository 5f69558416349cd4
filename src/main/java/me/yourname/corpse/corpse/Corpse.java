/*
 * Holds the state of one dead player's body: the armor stand that shows it, the items kept from
 * the player, and the flags that decide whether it can still be revived. Fields are public and are
 * written directly by other classes; the methods only derive the remaining time, revivability and
 * the stand's name from them.
 */
package me.yourname.corpse.corpse;

import java.time.Instant;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;

public class Corpse {

    /**
     * Each instance gets a fresh random id when it is created, separate from the owner's UUID.
     */
    public UUID corpseId = UUID.randomUUID();
    public UUID owner;

    public ArmorStand stand;

    public ItemStack[] inventory;

    public Location location;

    public Instant deathTime;

    public boolean ownerOffline = false;

    public boolean revived = false;

    public boolean deadFinally = false;

    public long reviveDurationSeconds = 60;

    public boolean isEmpty() {

        // A null inventory counts as empty, as does an array holding only null slots.
        if (inventory == null) return true;

        for (ItemStack item : inventory) {
            if (item != null) return false;
        }

        return true;
    }

    public long getSecondsLeft() {

        if (deadFinally) return 0;

        if (deathTime == null) return 0;

        // Whole epoch seconds are subtracted, so the count drops in one-second steps; with the
        // default 60 and a death 15 s ago this returns 45, while 100 s ago gives -40, which is
        // clamped to 0.
        long passed =
                Instant.now().getEpochSecond()
                        - deathTime.getEpochSecond();

        long left = reviveDurationSeconds - passed;

        return Math.max(left, 0);
    }

    /**
     * All four conditions must hold; any one of final death, an earlier revive, an offline owner
     * or an expired timer blocks revival.
     */
    public boolean canBeRevived() {

        return !deadFinally
                && !revived
                && !ownerOffline
                && getSecondsLeft() > 0;
    }

    public void markDeadFinally() {
        deadFinally = true;
    }

    public String getDisplayName(String playerName) {

        if (deadFinally) {
            return "§4DEAD";
        }

        long sec = getSecondsLeft();

        return "§cDead body " + playerName + " §7(" + sec + " sec)";
    }

}
