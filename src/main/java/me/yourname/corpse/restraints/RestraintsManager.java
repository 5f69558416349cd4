/*
 * Holds restraint state in memory by player UUID: who is restrained, whose cuffs are being cut,
 * and until when each player counts as vulnerable. Listeners ask isRestrained to gate their
 * actions, canBeRestrained decides whether cuffs may be put on, and restrain and release apply and
 * undo the visible effects. release also asks the CarryListener set through setCarryListener to
 * drop the player from any carry, so that link must be set for freeing to end carries.
 */
package me.yourname.corpse.restraints;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RestraintsManager {

    private final JavaPlugin plugin;

    // информация о вязании

    private final Map<UUID, Long> vulnerableUntil = new HashMap<>();

    /**
     * Membership is the only test isRestrained makes; restrain adds and release removes.
     */
    private final Set<UUID> restrained = new HashSet<>();

    // кто сейчас режется
    private final Set<UUID> beingReleased = new HashSet<>();

    // ссылка на CarryListener
    private CarryListener carryListener;

    public RestraintsManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void setCarryListener(CarryListener carryListener) {
        this.carryListener = carryListener;
    }

    // vulnerability

    public void markTotemSaved(Player p) {
        // Epoch milliseconds ten seconds ahead; a later mark replaces an earlier one, and expired
        // entries stay in the map, simply failing the check in canBeRestrained.
        vulnerableUntil.put(p.getUniqueId(),
                System.currentTimeMillis() + 10000);
    }

    public void markRevived(Player p) {
        // Thirty seconds: marked at 1,000,000 ms, the player stays vulnerable until 1,030,000 ms.
        vulnerableUntil.put(p.getUniqueId(),
                System.currentTimeMillis() + 30000);
    }

    // vulnerability check

    public boolean canBeRestrained(Player p) {

        Long until = vulnerableUntil.get(p.getUniqueId());

        // Strictly less, so at exactly the stored time the window has closed.
        if (until != null && System.currentTimeMillis() < until) {
            return true;
        }

        // Second route, taken only when this config flag is true; a missing key reads as false.
        if (plugin.getConfig().getBoolean("restraints.vulnerability.no_armor")) {

            boolean noArmor = true;

            for (ItemStack item : p.getInventory().getArmorContents()) {
                // Any non-null armour slot counts as armour worn.
                if (item != null) {
                    noArmor = false;
                    break;
                }
            }

            // E.g. an unarmoured player at 6.0 health qualifies, at 6.5 does not.
            if (noArmor && p.getHealth() <= 6) {
                return true;
            }
        }

        return false;
    }

    // restrain

    public void restrain(Player p) {
        restrained.add(p.getUniqueId());
        // Clears any leftover cut flag so startRelease is not blocked after a new restraint.
        beingReleased.remove(p.getUniqueId());

        p.setGlowing(true);

        p.setCustomName("§c⛓ Bound");
        p.setCustomNameVisible(true);

        // Lasts indefinitely, amplifier 3 (Slowness IV), not ambient and without particles.
        p.addPotionEffect(
                new PotionEffect(
                        PotionEffectType.SLOWNESS,
                        Integer.MAX_VALUE,
                        3,
                        false,
                        false
                )
        );
    }

    public boolean isRestrained(Player p) {
        return restrained.contains(p.getUniqueId());
    }

    // scissors control

    public boolean startRelease(Player p) {
        // Set.add returns false if the player is already present, so a second cut on the same
        // target is refused while one runs.
        return beingReleased.add(p.getUniqueId());
    }

    public void cancelRelease(Player p) {
        beingReleased.remove(p.getUniqueId());
    }

    // освобождение

    public void release(Player p) {

        // A player who is not restrained is left untouched, so calling release twice has no
        // further effect.
        if (!restrained.contains(p.getUniqueId())) return;

        restrained.remove(p.getUniqueId());
        beingReleased.remove(p.getUniqueId());

        p.setGlowing(false);
        // Hides the name tag; the custom name itself stays set.
        p.setCustomNameVisible(false);

        p.setLeashHolder(null);

        p.removePotionEffect(PotionEffectType.SLOWNESS);

        // carry

        if (carryListener != null) {
            // Without this a freed player could stay a passenger of their carrier.
            carryListener.stopIfCarried(p);
        }
    }

    public void releaseOnDeath(Player p) {

        if (!restrained.contains(p.getUniqueId())) return;

        release(p);

        // release runs first, then a pair from the template goes into the inventory; per the
        // priority comment in RestraintsListener this happens before the corpse is built.
        ItemStack cuffs = HandcuffsItem.create();

        p.getInventory().addItem(cuffs);
    }

    public void releaseOnRevive(Player p) {

        // Same as release, but no handcuffs are handed back.
        if (!restrained.contains(p.getUniqueId())) return;

        release(p);
    }

}
