// Stand-in for Paper's player inventory and entity equipment: 41 slots, 0-35 storage with 0-8 the hotbar,
// 36-39 armour (boots to helmet), 40 the off hand. The stacks handed out are the ones in the slots.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringJoiner;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandinInventory implements PlayerInventory, EntityEquipment {

    private final ItemStack[] slots = new ItemStack[41];
    private int heldSlot;

    // an empty slot, or one whose stack was used up, reads as null
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        return item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item != null ? item.clone() : null;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Each stack takes the first empty storage slot whole, with no merging or size limit;
            // Bukkit's addItem tops up similar stacks first and splits by max stack size.
            int free = 0;
            while (free < 36 && getItem(free) != null) free++;
            if (free < 36) setItem(free, items[i]);
            else leftOver.put(i, items[i]);
        }
        return leftOver;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Too many items");
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        // Any number is kept here; Paper throws unless the slot is 0 to 8.
        heldSlot = slot;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        setItem(39, helmet);
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(", ", "{", "}");
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null) out.add(i + (i == heldSlot ? "*" : "") + ": " + slots[i]);
        }
        return out.toString();
    }
}
