// Stand-in for Paper's API.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * There is no equals or hashCode here, so stacks compare by identity; Bukkit's ItemStack compares
 * type, amount and meta.
 */
public class ItemStack implements Cloneable, Serializable {

    private Material type;
    private int amount;
    private ItemMeta meta;
    private HashMap<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    // a stack used up to nothing is air
    public Material getType() {
        return amount > 0 ? type : Material.AIR;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : Bukkit.getItemFactory().getItemMeta(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta != null ? itemMeta.clone() : null;
        // Always true here; Bukkit returns false when the meta cannot be applied to the material.
        return true;
    }

    public boolean containsEnchantment(Enchantment ench) {
        return enchantments.containsKey(ench);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        enchantments.put(ench, level);
    }


    @Override
    @SuppressWarnings("unchecked")
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta != null ? meta.clone() : null;
            copy.enchantments = (HashMap<Enchantment, Integer>) enchantments.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public String toString() {
        return getType() + " x" + amount + (meta != null ? " " + meta : "") + (enchantments.isEmpty() ? "" : " " + enchantments.keySet());
    }
}
