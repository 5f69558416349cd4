// Stand-in for Paper's API.
package org.bukkit;

public enum Particle {
    TOTEM_OF_UNDYING
}
