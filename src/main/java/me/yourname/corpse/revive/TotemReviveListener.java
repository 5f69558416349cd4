/*
 * Revives a dead player when someone right-clicks their corpse's armor stand while holding a Totem
 * of Undying in the main hand. The corpse is looked up by the stand's id, and its owner must be
 * online. The reviver has a random chance to lose the totem. The owner is moved to the corpse,
 * given back their stored inventory and health from config, and given configured debuffs. The
 * restraints and corpse managers are then notified, and the corpse is removed.
 */
package me.yourname.corpse.revive;

import java.util.Random;

import me.yourname.corpse.corpse.Corpse;
import me.yourname.corpse.corpse.CorpseManager;
import me.yourname.corpse.restraints.RestraintsManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TotemReviveListener implements Listener {

    private final JavaPlugin plugin;
    private final CorpseManager corpseManager;
    private final RestraintsManager restraintsManager;
    private final Random random = new Random();

    public TotemReviveListener(JavaPlugin plugin, CorpseManager corpseManager, RestraintsManager restraintsManager) {
        this.plugin = plugin;
        this.corpseManager = corpseManager;
        this.restraintsManager = restraintsManager;
    }

    @EventHandler
    public void onTotemUse(PlayerInteractAtEntityEvent e) {
        // Any other entity is ignored, as is a stand with no corpse, so plain armor stands keep
        // their normal behaviour.
        if (!(e.getRightClicked() instanceof ArmorStand stand)) return;
        Corpse corpse = corpseManager.getByStand(stand.getUniqueId());
        if (corpse == null) return;
        if (!corpse.canBeRevived()) return;

        Player reviver = e.getPlayer();
        ItemStack hand = reviver.getInventory().getItemInMainHand();
        if (hand.getType() != Material.TOTEM_OF_UNDYING) return;

        Player target = Bukkit.getPlayer(corpse.owner);
        // The ownership check comes before the totem roll, so an offline owner costs the reviver
        // nothing.
        if (target == null) return;

        // nextDouble is in [0,1), so about 35% of revives use up one totem: a roll of 0.2 consumes
        // it, 0.5 keeps it.
        boolean loseTotem = random.nextDouble() < 0.35;
        if (loseTotem) {
            hand.setAmount(hand.getAmount() - 1);
            reviver.sendMessage("§cThe totem was destroyed during resurrection!");
        } else {
            reviver.sendMessage("§aThe totem survived.");
        }

        Location loc = corpse.location;
        loc.getWorld().playSound(loc, Sound.ITEM_TOTEM_USE, 1.0f, 1.0f);
        loc.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, loc, 100);

        target.teleport(loc);
        target.setGameMode(GameMode.SURVIVAL);
        // This replaces the whole inventory with the contents saved on the corpse.
        target.getInventory().setContents(corpse.inventory);
        target.setHealth(plugin.getConfig().getDouble("revive.health"));

        target.removePotionEffect(PotionEffectType.BLINDNESS);
        applyEffect(target, PotionEffectType.WEAKNESS, "weakness");
        applyEffect(target, PotionEffectType.SLOWNESS, "slowness");
        applyEffect(target, PotionEffectType.MINING_FATIGUE, "mining_fatigue");

        restraintsManager.markRevived(target);
        corpseManager.playReviveHeartbeat(target);

        corpse.revived = true;
        corpseManager.removeCorpse(corpse);
    }

    /**
     * Reads enabled, amplifier and duration under revive.effects.<key>. The two false flags make
     * the effect non-ambient with no particles.
     */
    private void applyEffect(Player p, PotionEffectType type, String key) {
        if (!plugin.getConfig().getBoolean("revive.effects." + key + ".enabled")) return;
        int amp = plugin.getConfig().getInt("revive.effects." + key + ".amplifier");
        // configured in seconds, converted to ticks
        int dur = plugin.getConfig().getInt("revive.effects." + key + ".duration") * 20;
        p.addPotionEffect(new PotionEffect(type, dur, amp, false, false));
    }
}
