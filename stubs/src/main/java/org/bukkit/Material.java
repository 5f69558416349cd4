// Stand-in for Paper's API.
package org.bukkit;

public enum Material {
    AIR, CHAIN, DIAMOND, IRON_CHESTPLATE, IRON_INGOT, LEAD, PLAYER_HEAD, SHEARS, STONE, TOTEM_OF_UNDYING
}
