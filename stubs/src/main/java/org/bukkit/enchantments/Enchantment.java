// Stand-in for Paper's API.
package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class Enchantment implements Serializable {

    private static final Map<String, Enchantment> BY_KEY = new HashMap<>();

    public static final Enchantment VANISHING_CURSE = new Enchantment("vanishing_curse") {
    };

    private final String key;

    private Enchantment(String key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    // an enchantment read back from a stream is the same constant
    protected Object readResolve() {
        return BY_KEY.get(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
