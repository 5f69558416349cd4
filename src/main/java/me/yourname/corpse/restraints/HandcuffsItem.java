/*
 * Builds the handcuffs item once, tagging it with a byte under a plugin-scoped key, and registers
 * a shaped crafting recipe that yields it. isHandcuffs recognises the item by that tag alone, not
 * by its material or name, and create hands out copies of the stored template. registerRecipe has
 * to run before the other two, since both read the static fields it sets.
 */
package me.yourname.corpse.restraints;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class HandcuffsItem {

    public static NamespacedKey KEY;
    /**
     * Copy of the finished item, so later create calls return items matching the crafted ones.
     */
    private static ItemStack TEMPLATE;

    public static void registerRecipe(JavaPlugin plugin) {

        KEY = new NamespacedKey(plugin, "handcuffs");

        // создаём предмет
        ItemStack item = new ItemStack(Material.CHAIN);

        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName("§cHandcuffs");

        meta.setLore(List.of(
                "§7Right-click on the player"
        ));

        meta.getPersistentDataContainer().set(
                KEY,
                PersistentDataType.BYTE,
                (byte) 1
        );

        item.setItemMeta(meta);

        TEMPLATE = item.clone();

        ShapedRecipe recipe = new ShapedRecipe(KEY, item);

        // A chain above an iron ingot in the middle column; blank characters in the shape are
        // empty slots.
        recipe.shape(
                " C ",
                " I ",
                "   "
        );

        recipe.setIngredient('C', Material.CHAIN);
        recipe.setIngredient('I', Material.IRON_INGOT);

        plugin.getServer().addRecipe(recipe);
    }

    public static boolean isHandcuffs(ItemStack item) {

        if (item == null) return false;
        // An item without meta cannot carry the tag, so a plain chain is rejected here.
        if (!item.hasItemMeta()) return false;

        return item.getItemMeta()
                .getPersistentDataContainer()
                .has(KEY, PersistentDataType.BYTE);
    }

    public static ItemStack create() {
        // Before registerRecipe runs, an untagged plain chain is returned, which isHandcuffs would
        // not accept.
        if (TEMPLATE == null) {
            return new ItemStack(Material.CHAIN);
        }
        return TEMPLATE.clone();
    }

}
