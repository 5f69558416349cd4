// Stand-in for Paper's item meta: display name, lore, tags and a skull's owner.
package standin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;

class StandinMeta implements SkullMeta, Serializable {

    private String displayName;
    private List<String> lore;
    private UUID owner;
    private StandinDataContainer data = new StandinDataContainer();

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore != null ? new ArrayList<>(lore) : null;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        // Keeps only the UUID; Bukkit's skull meta also keeps the owner's name in its profile.
        this.owner = owner != null ? owner.getUniqueId() : null;
        return true;
    }

    @Override
    public StandinMeta clone() {
        try {
            StandinMeta copy = (StandinMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public String toString() {
        return "'" + displayName + "' " + data + (owner != null ? " of " + owner : "");
    }
}
