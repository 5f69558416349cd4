// Stand-in for Paper's API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityResurrectEvent extends Event implements Cancellable {

    private final LivingEntity entity;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityResurrectEvent(LivingEntity what) {
        this.entity = what;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
