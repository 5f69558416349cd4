// Stand-in for Paper's API.
package org.bukkit.potion;

public abstract class PotionEffectType {

    /**
     * Only these four types exist here, unlike Bukkit's full set.
     */
    public static final PotionEffectType BLINDNESS = new PotionEffectType("blindness") {
    };

    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("mining_fatigue") {
    };

    public static final PotionEffectType SLOWNESS = new PotionEffectType("slowness") {
    };

    public static final PotionEffectType WEAKNESS = new PotionEffectType("weakness") {
    };

    private final String key;

    private PotionEffectType(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
