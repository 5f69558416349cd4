// Stand-in for Paper's API.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {

    Location getLocation();
}
